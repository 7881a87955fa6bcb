/* Stand-in for the load engine's message test event: a logged text with its level. */
package com.eviware.loadui.util.testevents;

import com.eviware.loadui.api.testevents.MessageLevel;
import com.eviware.loadui.api.testevents.TestEvent;

public class MessageTestEvent implements TestEvent
{
	private final long timestamp;
	private final MessageLevel level;
	private final String message;

	public MessageTestEvent( long timestamp, MessageLevel level, String message )
	{
		this.timestamp = timestamp;
		this.level = level;
		this.message = message;
	}

	@Override
	public long getTimestamp()
	{
		return timestamp;
	}

	public MessageLevel getLevel()
	{
		return level;
	}

	public String getMessage()
	{
		return message;
	}

	/** What a FailureEvent carries: the message text. */
	public Object getData()
	{
		return message;
	}

	@Override
	public String toString()
	{
		return level + ": " + message;
	}
}
