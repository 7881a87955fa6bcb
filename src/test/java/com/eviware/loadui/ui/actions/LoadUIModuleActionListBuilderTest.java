/*
 * Checks which entries the module puts at the head of the popup menu for a project, a load test
 * and its first scenario, and that the module's action list builder offers no actions for a test
 * case.
 */
package com.eviware.loadui.ui.actions;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.welvitro.loadui.test.LoadWorkbenchTest;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoadUIModuleActionListBuilderTest extends LoadWorkbenchTest
{
	private List<String> menu( ModelItem item )
	{
		select( item );
		// the module's entries, before the workbench's own
		List<String> entries = new ArrayList<>();
		// The popup is built on the event thread; the loop stops at the first component that is
		// not a menu item, such as a separator, so only the leading run of items is kept.
		for( Component component : onEdt( () -> frame.buildPopup( item ) ).getComponents() )
			if( !( component instanceof JMenuItem ) )
				break;
			else
				entries.add( ( ( JMenuItem )component ).getText() );
		return entries;
	}

	@Test
	public void menusOfProjectLoadTestAndScenario()
	{
		LoadTestModelItem test = newLoadTest( "Checkout" );
		assertEquals( "[New Load Test]", menu( project() ).toString() );
		assertEquals( "[Report, Clone Load Test, Launch Load Test Runner, New Scenario]", menu( test ).toString() );
		assertEquals( "[Rename]", menu( test.getScenarioList().get( 0 ) ).toString() );
		ModelItem testCase = navigatorItem( "Shop", "Suite", "Browse" );
		assertEquals( 0, injector().getInstance( LoadUIModuleActionListBuilder.class ).buildActionList( testCase )
				.getActionCount() );
	}
}
