/* Stand-in for the platform's static access to the one event bus: created lazily, once. */
package com.welvitro.ready.core;

import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

public final class EventBus
{
	private static ReadyApiEventBus eventBus;

	private EventBus()
	{
	}

	public static synchronized ReadyApiEventBus getEventBus()
	{
		if( eventBus == null )
			eventBus = new ReadyApiEventBus();
		return eventBus;
	}

	/** For tests: replaces the bus that later callers get. */
	public static synchronized void setEventBus( ReadyApiEventBus bus )
	{
		eventBus = bus;
	}
}
