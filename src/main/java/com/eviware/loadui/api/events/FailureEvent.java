/*
 * Wraps one Object reference, null included, set once in the constructor and returned unchanged.
 */
package com.eviware.loadui.api.events;

/**
 * Posted when an engine test event reports an error; carries the event's data.
 */
public final class FailureEvent
{
	private final Object data;

	public FailureEvent( Object data )
	{
		this.data = data;
	}

	public Object getData()
	{
		return data;
	}
}
