/*
 * Holds the button that adds a scenario to a load test. A click opens the modal name dialog and,
 * unless the user cancels, posts a create command for the load test's project with the accepted
 * name. The button starts enabled only when the test is idle. It then follows this load test's
 * started and stopped notifications, for which the constructor registers it on the bus.
 */
package com.welvitro.loadui.view.scenario;

import com.eviware.loadui.api.events.command.scenario.LoadScenarioCreateCommand;
import com.eviware.loadui.api.events.notify.test.TestStartedNotification;
import com.eviware.loadui.api.events.notify.test.TestStoppedNotification;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.loadui.view.utils.FlatButton;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

/**
 * The "add scenario" row below the scenarios: asks a name and posts a
 * {@link LoadScenarioCreateCommand}; off while the test runs.
 */
public class AddScenarioButtonContainer extends JPanel
{
	private static final MessageSupport messages = MessageSupport.getMessages( AddScenarioButtonContainer.class );

	private final LoadTestFacade loadTestFacade;
	private final JButton addButton;

	public AddScenarioButtonContainer( final ReadyApiEventBus eventBus, final LoadTestFacade loadTestFacade )
	{
		super( new MigLayout( "ins 0", "[]", "[]" ) );
		this.loadTestFacade = loadTestFacade;

		addButton = new FlatButton( new AbstractAction( messages.get( "AddScenarioButtonContainer.AddScenario" ),
				UISupport.createImageIcon( "/add.png" ) )
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				// Because the dialog is modal, getValue is read after it has closed; null means it
				// was cancelled, and nothing is posted.
				SelectScenarioNameDialog dialog = new SelectScenarioNameDialog( loadTestFacade );
				UISupport.showDialog( dialog );
				String name = dialog.getValue();
				if( name != null )
					eventBus.postAsync( new LoadScenarioCreateCommand( loadTestFacade.getProjectId(), name ) );
			}
		} );
		addButton.setName( "AddScenarioButton" );
		// Set from the current state, since a container built during a run gets no started
		// notification for that run.
		addButton.setEnabled( !loadTestFacade.isRunning() );
		add( addButton );

		// Registered after the button exists, so the handlers never find it unset.
		eventBus.register( this );
	}

	@Handler
	public void onTestStarted( TestStartedNotification notification )
	{
		// Only notifications for this load test's scene item count; the started notification
		// identifies it by canvas item id and the stopped one by source item id.
		if( loadTestFacade.isMySceneItem( notification.getCanvasItemId() ) )
			setButtonEnabled( false );
	}

	@Handler
	public void onTestStopped( TestStoppedNotification notification )
	{
		if( loadTestFacade.isMySceneItem( notification.getSourceItemId() ) )
			setButtonEnabled( true );
	}

	private void setButtonEnabled( final boolean enabled )
	{
		// Handlers may run off the Swing event thread, so the button is changed only on that
		// thread.
		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				addButton.setEnabled( enabled );
			}
		} );
	}
}
