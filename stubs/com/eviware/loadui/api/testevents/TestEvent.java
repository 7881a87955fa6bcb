/* Stand-in for the load engine's test event and its logged entry. */
package com.eviware.loadui.api.testevents;

public interface TestEvent
{
	long getTimestamp();

	interface Entry
	{
		TestEvent getTestEvent();
	}
}
