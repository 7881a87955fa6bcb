/*
 * Checks that the module's toolbar follows the navigator selection, that its environment picker
 * mirrors and sets the selected project's active environment, and that saving keeps load tests
 * across a restart. toolbar selects an item, or navigator row 0 for null, and turns New's tooltip
 * plus each button's text and enabled state into one string. Picker changes arrive asynchronously,
 * so they are awaited with waitFor.
 */
package com.eviware.loadui.ui.actions.toolbar;

import com.eviware.loadui.ui.actions.LoadEnvironmentsComboBoxComponent;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.welvitro.load.facade.impl.targets.TestCaseLoadTarget;
import com.welvitro.loadui.test.LoadWorkbenchTest;
import com.welvitro.loadui.view.test.add.NewLoadUITestDialog;
import com.welvitro.ready.Workbench;
import com.welvitro.ready.core.ApplicationEnvironment;

import javax.swing.AbstractButton;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

public class LoadUIModuleToolbarActionGroupTest extends LoadWorkbenchTest
{
	/** Each button as text, + when enabled, - when not, after New's tooltip. */
	private String toolbar( ModelItem selected )
	{
		if( selected == null )
			onEdt( () -> {
				Workbench.getNavigator().setSelectionRow( 0 );
				return null;
			} );
		else
			select( selected );
		// With the project selected, for example, the string is "Create new load test New+ Save+
		// Run- Report-".
		StringBuilder text = new StringBuilder( toolbarButton( "NewLoadUITestFromToolbarAction" ).getToolTipText() );
		for( String id : new String[] { "NewLoadUITestFromToolbarAction", "SaveProjectLoadUIAction",
				"RunAndStopLoadUITestAction", "CreateLoadUITestReportToolbarAction" } )
		{
			AbstractButton button = toolbarButton( id );
			text.append( " " ).append( button.getText() ).append( button.isEnabled() ? "+" : "-" );
		}
		return text.toString();
	}

	@Test
	public void buttonsFollowTheSelection()
	{
		LoadTestModelItem test = newLoadTest( "Checkout" );
		assertEquals( "Create new Project New+ Save- Run- Report-", toolbar( null ) );
		assertEquals( "Create new load test New+ Save+ Run- Report-", toolbar( project() ) );
		// With the project selected, New opens the new load test dialog, which is cancelled here.
		click( button( openWindow( NewLoadUITestDialog.class, toolbarButton( "NewLoadUITestFromToolbarAction" )::doClick ),
				"Cancel" ) );
		assertEquals( "Add a scenario to the current load test New+ Save+ Run+ Report-", toolbar( test ) );
		// a test step selection leaves Run on the test selected before
		assertEquals( "Command not applicable to the selected item New- Save+ Run+ Report-",
				toolbar( navigatorItem( "Shop", "Suite", "Browse", "Get hello" ) ) );
		// A scenario selection turns both New and Run off, unlike the test step above, which keeps
		// Run.
		assertEquals( "Command not applicable to the selected item New- Save+ Run- Report-",
				toolbar( test.getScenarioList().get( 0 ) ) );
		// no new load test in a closed project
		onEdt( () -> {
			project().setOpen( false );
			return null;
		} );
		// Once the project is closed, New is off both on the toolbar and in the project's menu.
		assertEquals( "Create new load test New- Save+ Run- Report-", toolbar( project() ) );
		assertFalse( menuItem( project(), "New Load Test" ).isEnabled() );

		toolbar( null );
		// With row 0 selected, New asks for a project name; the queued answer makes a "Billing"
		// item in the navigator that opens on the desktop.
		dialogs.prompts.add( "Billing" );
		click( toolbarButton( "NewLoadUITestFromToolbarAction" ) );
		assertNotNull( navigatorItem( "Billing" ) );
		assertEquals( "Billing", frame.getDesktop().getSelectedPanel().getModelItem().getName() );
	}

	@Test
	public void environmentPickerShowsAndSetsTheActiveEnvironmentOfTheSelectedProject()
	{
		WsdlProjectPro project = ( WsdlProjectPro )project();
		EnvironmentImpl live = onEdt( () -> {
			project.addNewEnvironment( "Dev" );
			return project.addNewEnvironment( "Live" );
		} );
		LoadEnvironmentsComboBoxComponent picker = find( frame.getToolbar(), LoadEnvironmentsComboBoxComponent.class, c -> true );
		// The picker stays off until something of a project, here one of its test suites, is
		// selected.
		assertFalse( picker.isEnabled() );
		select( project.getTestSuiteList().get( 0 ) );
		// The three entries are a default entry, at index 0 as the later wait shows, plus Dev and
		// Live.
		waitFor( "the project's environments", () -> picker.isEnabled() && picker.getItemCount() == 3 );
		onEdt( () -> {
			picker.setSelectedItem( "Live" );
			return null;
		} );
		assertSame( live, project.getActiveEnvironment() );
		onEdt( () -> {
			// Clearing the project's active environment must move the picker back to the default
			// entry at index 0.
			project.setActiveEnvironment( null );
			return null;
		} );
		waitFor( "the default entry", () -> picker.getSelectedIndex() == 0 );
		toolbar( null );
		waitFor( "no project", () -> !picker.isEnabled() && picker.getItemCount() == 1 );
	}

	@Test
	public void saveWritesTheLoadTestsSoThatReopeningShowsThem()
	{
		select( newLoadTest( "Checkout" ) );
		click( toolbarButton( "SaveProjectLoadUIAction" ) );

		// Starting the workbench again from the saved project file replaces the frame, so the
		// navigator and workspace below belong to the reloaded project.
		frame = Workbench.start( projectFile );
		LoadTestModelItem test = ( LoadTestModelItem )navigatorItem( "Shop", "Checkout" );
		assertNotNull( navigatorItem( "Shop", "Checkout", "Scenario 1" ) );
		TestCaseLoadTarget target = ( TestCaseLoadTarget )scenario( test ).getLoadTargets().get( 0 );
		// The target's test case must belong to the reloaded workspace's project, not to an object
		// left from before the restart.
		assertEquals( ApplicationEnvironment.getWorkspace().getProjectList().get( 0 ), target.getTestCase().getProject() );
		assertEquals( "Browse", target.getTestCase().getName() );
	}
}
