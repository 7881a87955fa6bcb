/*
 * Menu action that opens a ChangeTargetDialog for one test case target of a scenario. It starts
 * disabled if the scenario's load test is already running. It registers on the event bus so that a
 * test-stopped notification can enable it again.
 */
package com.eviware.loadui.ui.view.scenarioTarget;

import com.eviware.loadui.api.events.notify.test.TestStoppedNotification;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.impl.targets.TestCaseLoadTarget;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import net.engio.mbassy.listener.Handler;

public class ChangeTargetAction extends AbstractAction
{
	private static final MessageSupport messages = MessageSupport.getMessages( ChangeTargetAction.class );
	private TestCaseLoadTarget target;
	private LoadScenario loadScenario;

	ReadyApiEventBus eventBus;

	public ChangeTargetAction( ReadyApiEventBus eventBus, LoadScenario loadScenario, TestCaseLoadTarget target )
	{
		super( messages.get( "TargetPopupActions.ChangeTargetAction.Caption" ) );
		this.target = target;
		this.loadScenario = loadScenario;
		this.eventBus = eventBus;
		// Without this registration onTestStopped is never delivered, and an action created during
		// a run would stay disabled.
		eventBus.register( this );
		setEnabled( !loadScenario.getLoadTestFacade().isRunning() );

	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		ChangeTargetDialog dialog = new ChangeTargetDialog( loadScenario, target, eventBus );
		dialog.setVisible( true );
	}

	@Handler
	public void onTestStopped( TestStoppedNotification notification )
	{
		// Any test stop enables the action, whichever scenario the stopped test belongs to.
		setEnabled( true );
	}
}
