/*
 * Action whose enabled state is computed on every isEnabled call rather than stored, so menus and
 * actionPerformed see the scenario's current target count and running flag.
 */
package com.eviware.loadui.ui.view.scenarioTarget;

import com.eviware.loadui.api.events.command.targets.RemoveTargetFromScenarioCommand;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.ready.core.EventBus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Removes a target from its scenario after a confirmation; offered while the scenario has more
 * than one target and the test is not running.
 */
public class DeleteTargetAction extends AbstractAction
{
	private static final MessageSupport messages = MessageSupport.getMessages( DeleteTargetAction.class );

	private final LoadScenario scenario;
	private final LoadTarget target;

	public DeleteTargetAction( LoadScenario scenario, LoadTarget target )
	{
		super( messages.get( "DeleteTargetAction.Name" ) );
		putValue( SHORT_DESCRIPTION, messages.get( "DeleteTargetAction.Description" ) );
		this.scenario = scenario;
		this.target = target;
	}

	/**
	 * Posts the removal of the target, without asking.
	 */
	public static void performTargetRemoveCommand( LoadTarget target, LoadScenario scenario )
	{
		// Uses the global event bus and the project id of the scenario's load test facade.
		EventBus.getEventBus().postAsync(
				new RemoveTargetFromScenarioCommand( scenario.getLoadTestFacade().getProjectId(), scenario, target.getId() ) );
	}

	@Override
	public boolean isEnabled()
	{
		// At least two targets are required, so a scenario with a single target cannot lose it
		// through actionPerformed.
		return super.isEnabled() && scenario.getLoadTargets().size() > 1 && !scenario.getLoadTestFacade().isRunning();
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		// Checked again since the state may have changed after the menu was shown.
		if( !isEnabled() )
			return;
		// The target's label is filled into the confirmation text with String.format; declining
		// posts nothing.
		if( UISupport.confirm( String.format( messages.get( "DeleteTargetAction.ConfirmationDialog.RemoveTarget.Text" ),
				target.getLabel() ), messages.get( "DeleteTargetAction.ConfirmationDialog.RemoveTarget.Caption" ) ) )
		{
			performTargetRemoveCommand( target, scenario );
		}
	}
}
