/* Stand-in for the platform's event bus: MBassador underneath, listeners held strongly until unregistered,
   one asynchronous dispatcher so postAsync messages arrive in posting order, handler errors logged. */
package com.welvitro.ready.core.event.bus;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import com.welvitro.ready.core.Logging;

import net.engio.mbassy.bus.MBassador;
import net.engio.mbassy.bus.config.BusConfiguration;
import net.engio.mbassy.bus.config.Feature;
import net.engio.mbassy.bus.error.IPublicationErrorHandler;
import net.engio.mbassy.bus.error.PublicationError;

public class ReadyApiEventBus
{
	private final MBassador<Object> bus;
	// MBassador keeps listeners weakly; this set keeps them alive until unregister.
	private final Set<Object> listeners = Collections.synchronizedSet( Collections.newSetFromMap( new IdentityHashMap<>() ) );

	public ReadyApiEventBus()
	{
		BusConfiguration config = new BusConfiguration();
		config.addFeature( Feature.SyncPubSub.Default() );
		config.addFeature( Feature.AsynchronousHandlerInvocation.Default() );
		config.addFeature( Feature.AsynchronousMessageDispatch.Default().setNumberOfMessageDispatchers( 1 ) );
		config.addPublicationErrorHandler( new IPublicationErrorHandler()
		{
			@Override
			public void handleError( PublicationError error )
			{
				Throwable cause = error.getCause();
				if( cause instanceof InvocationTargetException && cause.getCause() != null )
					cause = cause.getCause();
				Logging.logError( cause != null ? cause : new IllegalStateException( String.valueOf( error ) ) );
			}
		} );
		bus = new MBassador<>( config );
	}

	public void register( Object listener )
	{
		if( listener != null && listeners.add( listener ) )
			bus.subscribe( listener );
	}

	public void unregister( Object listener )
	{
		if( listener != null && listeners.remove( listener ) )
			bus.unsubscribe( listener );
	}

	/** Runs the matching handlers on the caller's thread before returning. */
	public void post( Object message )
	{
		bus.publish( message );
	}

	/** Delivers on the bus's single dispatcher thread, in posting order. */
	public void postAsync( Object message )
	{
		bus.publishAsync( message );
	}
}
