/*
 * The two public constructors choose the mode by passing a null or a given target, with matching
 * title and description texts. buildContent creates the project tree that handleOk later reads, so
 * it must have run before OK is handled. On OK the selected test case is checked, then either a
 * new target is posted for the scenario or the existing target is reassigned through
 * changeTestCase.
 */
package com.eviware.loadui.ui.view.scenarioTarget;

import com.eviware.loadui.api.events.command.targets.AddTargetToScenarioCommand;
import com.eviware.loadui.api.events.command.targets.MoveTargetToPositionCommand;
import com.eviware.loadui.api.events.notify.targets.TestCaseUpdateNotification;
import com.eviware.loadui.ui.view.scenarioTarget.common.ProjectTree;
import com.eviware.soapui.impl.wsdl.actions.project.FlatDialog;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.load.facade.impl.targets.TestCaseLoadTarget;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Picks a test case of the workbench project for a scenario: as a new target (posting an
 * {@link AddTargetToScenarioCommand}) or, given a target, as that target's new test case. A
 * changed target is rebuilt in place (a move to its own position) and a
 * {@link TestCaseUpdateNotification} refreshes its views.
 */
public class ChangeTargetDialog extends FlatDialog
{
	private static final MessageSupport messages = MessageSupport.getMessages( ChangeTargetDialog.class );

	private final LoadScenario scenario;
	private final TestCaseLoadTarget target;
	private final ReadyApiEventBus eventBus;
	private ProjectTree projectTree;

	public ChangeTargetDialog( LoadScenario scenario, ReadyApiEventBus eventBus )
	{
		this( scenario, null, eventBus, messages.get( "ChangeTargetDialog.Add.Title" ),
				messages.get( "ChangeTargetDialog.Add.Description" ) );
	}

	public ChangeTargetDialog( LoadScenario scenario, TestCaseLoadTarget target, ReadyApiEventBus eventBus )
	{
		this( scenario, target, eventBus, messages.get( "ChangeTargetDialog.Change.Title" ),
				messages.get( "ChangeTargetDialog.Change.Description" ) );
	}

	private ChangeTargetDialog( LoadScenario scenario, TestCaseLoadTarget target, ReadyApiEventBus eventBus, String title,
			String description )
	{
		super( title, description, "/loadui/configure/targets.html", null, true );
		this.scenario = scenario;
		this.target = target;
		this.eventBus = eventBus;
	}

	@Override
	protected Component buildContent()
	{
		projectTree = new ProjectTree( scenario, target );
		// Preferred size of 360 by 300 pixels for the tree.
		projectTree.setPreferredSize( new Dimension( 360, 300 ) );
		return projectTree;
	}

	@Override
	protected boolean handleOk()
	{
		WsdlTestCase testCase = projectTree.getSelectedTestCase();
		// Without a selected test case nothing is posted and false is returned after the error
		// message.
		if( testCase == null )
		{
			UISupport.showErrorMessage( messages.get( "ChangeTargetDialog.NoTestCase" ) );
			return false;
		}

		if( target == null )
		{
			// Add mode also needs a target built by the tree; the same message covers its absence.
			LoadTarget newTarget = projectTree.getSelectedTarget();
			if( newTarget == null )
			{
				UISupport.showErrorMessage( messages.get( "ChangeTargetDialog.NoTestCase" ) );
				return false;
			}
			eventBus.postAsync( new AddTargetToScenarioCommand( scenario.getLoadTestFacade().getProjectId(), scenario, newTarget ) );
		}
		else if( testCase != target.getTestCase() )
		{
			changeTestCase( scenario, target, testCase, eventBus );
		}
		return true;
	}

	/**
	 * Gives the target the test case, has the scene rebuilt and tells the views.
	 */
	static void changeTestCase( LoadScenario scenario, TestCaseLoadTarget target, WsdlTestCase testCase,
			ReadyApiEventBus eventBus )
	{
		// The test case is set first so the move, which keeps the target at its current index,
		// works with the new case; the notification then carries the scenario id, the target's
		// component id and the case.
		target.setupTestCase( testCase );
		eventBus.postAsync( new MoveTargetToPositionCommand( scenario, target.getId(), scenario.getTargetIndex( target ) ) );
		eventBus.postAsync( new TestCaseUpdateNotification( scenario.getId(), target.getComponentId(), testCase ) );
	}
}
