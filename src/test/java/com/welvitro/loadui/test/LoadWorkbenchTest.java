/*
 * Helpers for load-test workbench tests, built on WorkbenchTest. facade() resolves a load test
 * item to its facade through the workbench injector, and the other helpers use it. newLoadTest and
 * setDuration change tests only by posting commands on the shared event bus, as the editor does.
 * The navigator, the toolbar and the context menus are reached through the event-thread helpers
 * inherited from the base class.
 */
package com.welvitro.loadui.test;

import com.eviware.loadui.api.events.command.scheduler.SchedulerPropertyUpdateCommand;
import com.eviware.loadui.api.events.command.targets.AddTargetToScenarioCommand;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.impl.targets.TestCaseLoadTarget;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.ready.Workbench;
import com.welvitro.ready.core.EventBus;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Workbench tests of load tests: load tests made as the new load test dialog makes them, targets and
 * durations set through the bus commands the editor posts, selections, toolbar buttons and menus.
 */
public abstract class LoadWorkbenchTest extends WorkbenchTest
{
	protected LoadTestFacade facade( LoadTestModelItem test )
	{
		// Resolved through the current workbench injector on each call, so nothing is cached
		// between restarts.
		return injector().getInstance( LoadUITestUtils.class ).asLoadUITest( test ).getLoadTestFacade();
	}

	/** A load test of the project with one scenario targeting the test case "Browse". */
	protected LoadUITestPro newLoadTest( String name )
	{
		// Created on the event thread; "Scenario 1" becomes the first scenario, which scenario()
		// later reads as index 0.
		LoadUITestPro test = onEdt( () -> injector().getInstance( LoadUITestUtils.class ).createLoadTest( project(), name,
				"Scenario 1" ) );
		LoadScenario scenario = scenario( test );
		// The path names come from the project XML the base class writes: project Shop, suite
		// Suite, test case Browse.
		WsdlTestCase testCase = ( WsdlTestCase )navigatorItem( "Shop", "Suite", "Browse" );
		EventBus.getEventBus().post( new AddTargetToScenarioCommand( facade( test ).getProjectId(), scenario,
				new TestCaseLoadTarget( testCase, scenario.getId(), "" ) ) );
		return test;
	}

	protected LoadScenario scenario( LoadTestModelItem test )
	{
		return facade( test ).getScenarios().get( 0 );
	}

	/** Gives the scenario its own run length, as the scheduler inspector does. */
	protected void setDuration( LoadScenario scenario, long seconds )
	{
		// Default mode is switched off in one command, and the duration in seconds follows in a
		// second one.
		EventBus.getEventBus().post( new SchedulerPropertyUpdateCommand( scenario, "defaultMode", false ) );
		EventBus.getEventBus().post( new SchedulerPropertyUpdateCommand( scenario, "duration", seconds ) );
	}

	protected void select( ModelItem item )
	{
		onEdt( () -> Workbench.getNavigator().selectModelItem( item ) );
	}

	protected AbstractButton toolbarButton( String actionId )
	{
		// Buttons are matched by component name equal to the action id, not by their label or
		// tooltip.
		AbstractButton button = find( frame.getToolbar(), AbstractButton.class, b -> actionId.equals( b.getName() ) );
		if( button == null )
			throw new AssertionError( "No toolbar button " + actionId );
		return button;
	}

	/** The entry of the item's context menu, the item selected first as a right-click does; null if absent. */
	protected JMenuItem menuItem( ModelItem item, String text )
	{
		// The item is selected before the popup is built, so the menu matches a right-click on it.
		select( item );
		JPopupMenu popup = onEdt( () -> frame.buildPopup( item ) );
		// Only the popup's direct children are searched, so entries inside submenus are never
		// found.
		for( Component component : popup.getComponents() )
			if( component instanceof JMenuItem && text.equals( ( ( JMenuItem )component ).getText() ) )
				return ( JMenuItem )component;
		return null;
	}
}
