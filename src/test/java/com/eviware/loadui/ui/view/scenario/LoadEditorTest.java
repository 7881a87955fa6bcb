/*
 * Prepares each editor test with a fresh load test and keeps its facade and first scenario for
 * subclasses. Panels open through a real double click on a navigator row, and the helper waits
 * until the desktop selects the panel of that item. addTarget counts the targets, posts the
 * command, and waits for the count to rise by one. The static press, label and find helpers work
 * on any container and run their Swing calls on the event dispatch thread. createLoadTest runs
 * before every test, so the fields never carry a load test from one test into the next.
 */
package com.eviware.loadui.ui.view.scenario;

import com.eviware.loadui.api.events.command.targets.AddTargetToScenarioCommand;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.ui.NavigatorTree;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.loadui.test.WorkbenchTest;
import com.welvitro.loadui.view.test.LoadUITestPanel;
import com.welvitro.ready.Workbench;
import com.welvitro.ready.core.EventBus;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.tree.TreePath;

import org.junit.Before;

/**
 * Base of the load test editor tests: a load test "Load" with the scenario "First", made by the
 * program and opened from the navigator; targets are added through the bus as the new-target dialog
 * adds them.
 */
public abstract class LoadEditorTest extends WorkbenchTest
{
	/**
	 * All four are set anew in createLoadTest; scenario is the facade's first scenario, the one
	 * created as "First".
	 */
	protected LoadUITestUtils utils;
	protected LoadUITestPro item;
	protected LoadTestFacade facade;
	protected LoadScenario scenario;

	@Before
	public void createLoadTest()
	{
		utils = injector().getInstance( LoadUITestUtils.class );
		item = utils.createLoadTest( project(), "Load", "First" );
		facade = utils.asLoadUITest( item ).getLoadTestFacade();
		scenario = facade.getScenarios().get( 0 );
	}

	/**
	 * Double-clicks the navigator row of the item and returns the component of the panel it opens.
	 */
	protected Component open( String... names )
	{
		NavigatorTree navigator = Workbench.getNavigator();
		onEdt( () -> {
			// findPath resolves the names as a path from the tree's root. makeVisible expands the
			// parents, so getPathBounds gets a laid-out row.
			TreePath path = navigator.findPath( names );
			navigator.makeVisible( path );
			Rectangle row = navigator.getPathBounds( path );
			// Click count 2, four pixels inside the row's top-left corner, makes the double click
			// that opens the item.
			navigator.dispatchEvent( new MouseEvent( navigator, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					row.x + 4, row.y + 4, 2, false, MouseEvent.BUTTON1 ) );
			return null;
		} );
		// The panel is matched only by the last name, so the wait ends as soon as the selected
		// panel belongs to any item of that name.
		String name = names[names.length - 1];
		waitFor( "the panel of " + name, () -> frame.getDesktop().getSelectedPanel() != null
				&& frame.getDesktop().getSelectedPanel().getModelItem().getName().equals( name ) );
		return onEdt( () -> frame.getDesktop().getSelectedPanel().getComponent() );
	}

	protected LoadUITestPanel openEditor()
	{
		return ( LoadUITestPanel )open( "Shop", "Load" );
	}

	protected void addTarget( String testCase )
	{
		// The count is taken before posting, so the wait also works when the same test case is
		// added twice. findFirst().get() throws when no available target has the label.
		int count = scenario.getLoadTargets().size();
		LoadTarget target = scenario.getAvailableTargets().stream().filter( t -> t.getLabel().equals( testCase ) )
				.findFirst().get();
		EventBus.getEventBus().post( new AddTargetToScenarioCommand( facade.getProjectId(), scenario, target ) );
		waitFor( "target " + testCase, () -> scenario.getLoadTargets().size() == count + 1 );
	}

	/**
	 * A mouse press of the button on the component.
	 */
	public static void press( Component component, int clicks, int button )
	{
		// Only BUTTON3 gets its own down mask and the popup-trigger flag. Any other button is sent
		// with button 1's mask, so a right press can open a component's popup menu and a left one
		// cannot.
		int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		onEdt( () -> {
			component.dispatchEvent( new MouseEvent( component, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), mask,
					5, 5, clicks, button == MouseEvent.BUTTON3, button ) );
			return null;
		} );
	}

	/**
	 * The showing label with the text under the container, waited for.
	 */
	public static JLabel label( Container container, String text )
	{
		// The search runs twice: inside waitFor until a showing label with the text exists, then
		// once more to return it.
		waitFor( "label " + text, () -> find( container, JLabel.class, l -> text.equals( l.getText() ) && l.isShowing() ) != null );
		return find( container, JLabel.class, l -> text.equals( l.getText() ) && l.isShowing() );
	}

	public static <T extends Component> T find( Container container, Class<T> type )
	{
		// This overload keeps only showing components, so hidden components left in the tree are
		// skipped.
		return find( container, type, c -> c.isShowing() );
	}
}
