/* Stand-in for the load engine's test-event log: hands every logged message to its observers. */
package com.eviware.loadui.api.testevents;

public interface TestEventManager
{
	void logMessage( MessageLevel level, String message );

	void registerObserver( TestEventObserver observer );

	void unregisterObserver( TestEventObserver observer );

	interface TestEventObserver
	{
		void onTestEvent( TestEvent.Entry entry );
	}
}
