/* Stand-in for the load engine's test-event log: wraps each message in a MessageTestEvent entry for every observer. */
package com.eviware.loadui.impl.testevents;

import com.eviware.loadui.api.testevents.MessageLevel;
import com.eviware.loadui.api.testevents.TestEvent;
import com.eviware.loadui.api.testevents.TestEventManager;
import com.eviware.loadui.util.testevents.MessageTestEvent;
import com.google.inject.Singleton;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Singleton
public class TestEventManagerImpl implements TestEventManager
{
	private static final Log log = LogFactory.getLog( TestEventManagerImpl.class );

	private final List<TestEventObserver> observers = new CopyOnWriteArrayList<>();

	@Override
	public void logMessage( MessageLevel level, String message )
	{
		final MessageTestEvent event = new MessageTestEvent( System.currentTimeMillis(), level, message );
		TestEvent.Entry entry = () -> event;
		for( TestEventObserver observer : observers )
		{
			try
			{
				observer.onTestEvent( entry );
			}
			catch( RuntimeException e )
			{
				log.error( "Test event observer failed", e );
			}
		}
	}

	@Override
	public void registerObserver( TestEventObserver observer )
	{
		if( !observers.contains( observer ) )
			observers.add( observer );
	}

	@Override
	public void unregisterObserver( TestEventObserver observer )
	{
		observers.remove( observer );
	}
}
