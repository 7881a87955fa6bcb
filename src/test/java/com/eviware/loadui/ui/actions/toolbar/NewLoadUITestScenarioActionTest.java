/*
 * Opens the scenario name dialog from the load test's menu and from the toolbar's New; a clashing
 * name keeps the dialog open with an error, and an accepted name is then refused for lack of a
 * licence, so the test keeps its single scenario both in the facade and in the model.
 */
package com.eviware.loadui.ui.actions.toolbar;

import com.eviware.soapui.model.load.LoadTestModelItem;
import com.welvitro.loadui.test.LoadWorkbenchTest;
import com.welvitro.loadui.view.scenario.SelectScenarioNameDialog;

import javax.swing.JTextField;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NewLoadUITestScenarioActionTest extends LoadWorkbenchTest
{
	/**
	 * Types the name into the ScenarioName field on the event thread, then clicks OK.
	 */
	private void answer( SelectScenarioNameDialog dialog, String name )
	{
		onEdt( () -> {
			find( dialog, JTextField.class, field -> "ScenarioName".equals( field.getName() ) ).setText( name );
			return null;
		} );
		click( button( dialog, "OK" ) );
	}

	@Test
	public void newScenarioAsksANameAndTheLicenceRefuses()
	{
		LoadTestModelItem test = newLoadTest( "Checkout" );
		SelectScenarioNameDialog dialog = openWindow( SelectScenarioNameDialog.class,
				menuItem( test, "New Scenario" )::doClick );
		// " scenario 1 " matches the existing "Scenario 1" once case and blanks are ignored.
		answer( dialog, " scenario 1 " );
		assertTrue( dialog.isShowing() );
		assertEquals( 1, dialogs.errors.size() );
		answer( dialog, "Peak" );
		// The licence refusal comes after the dialog accepts the name, so it is awaited rather
		// than asserted at once.
		waitFor( "the refusal", () -> dialogs.errors.size() == 2 );
		assertTrue( dialogs.errors.get( 1 ).contains( "licence" ) );

		// the toolbar's New on a load test goes the same way
		select( test );
		answer( openWindow( SelectScenarioNameDialog.class, toolbarButton( "NewLoadUITestFromToolbarAction" )::doClick ),
				"Night" );
		waitFor( "the refusal", () -> dialogs.errors.size() == 3 );
		assertEquals( 1, facade( test ).getScenarios().size() );
		assertEquals( 1, test.getScenarioList().size() );
	}
}
