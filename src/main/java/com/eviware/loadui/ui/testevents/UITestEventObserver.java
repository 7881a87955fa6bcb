/*
 * Turns message-level test events into log entries, failure notifications and dialogs. Guice keeps
 * one shared instance built around the event manager. The PostConstruct method registers that
 * instance with the manager. After that, each entry the manager delivers reaches onTestEvent,
 * which chooses what to do by the message's level.
 */
package com.eviware.loadui.ui.testevents;

import com.eviware.loadui.api.events.FailureEvent;
import com.eviware.loadui.api.testevents.TestEvent;
import com.eviware.loadui.api.testevents.TestEventManager;
import com.eviware.loadui.ui.utils.ForceShowErrorDialogHelper;
import com.eviware.loadui.util.testevents.MessageTestEvent;
import com.eviware.soapui.support.MessageSupport;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.welvitro.ready.core.EventBus;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Singleton
public class UITestEventObserver implements TestEventManager.TestEventObserver
{
	private final static MessageSupport messages = MessageSupport.getMessages( UITestEventObserver.class );

	private final TestEventManager manager;
	private final Logger logger;

	@Inject
	public UITestEventObserver( TestEventManager testEventManager )
	{
		manager = testEventManager;
		// Messages go to the shared logger named loadui.log rather than to a logger named after
		// this class.
		logger = LogManager.getLogger( "loadui.log" );
	}

	@PostConstruct
	protected void initialize()
	{
		manager.registerObserver( this );
	}

	@Override
	public void onTestEvent( TestEvent.Entry entry )
	{
		// Entries whose event is not a MessageTestEvent are ignored.
		if( entry.getTestEvent() instanceof MessageTestEvent )
		{
			MessageTestEvent te = ( MessageTestEvent )entry.getTestEvent();
			// A level without a case below is dropped silently: nothing is logged or shown.
			switch( te.getLevel() )
			{
			case NOTIFICATION :
				logger.log( Level.INFO, te.getMessage() );
				break;
			case WARNING :
				logger.log( Level.WARN, te.getMessage() );
				break;
			// ERROR posts an asynchronous FailureEvent carrying the event's data before logging
			// the message.
			case ERROR :
				EventBus.getEventBus().postAsync( new FailureEvent( te.getData() ) );
				logger.log( Level.ERROR, te.getMessage() );
				break;
			// MODAL also logs at error level but posts no FailureEvent; it shows the message in a
			// dialog whose title comes from this class's message bundle.
			case MODAL :
				logger.log( Level.ERROR, te.getMessage() );
				ForceShowErrorDialogHelper.forceShowInfoMessage( te.getMessage(), messages.get( "UITestEventObserver.DialogTitle" ) );
				break;
			}
		}
	}
}
