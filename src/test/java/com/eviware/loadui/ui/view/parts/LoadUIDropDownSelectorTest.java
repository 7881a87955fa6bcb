/*
 * Drives the load test editor's drop-downs and on/off check box with synthetic mouse events and
 * menu clicks, then polls the model behind them until it follows. The first test walks one editor
 * through three inspectors in turn: the load type, the load test's stop-on-failure, and the switch
 * of a loop posted on the event bus. The second test builds a selector alone on the event dispatch
 * thread. It checks how setItems, addAllItems and the removals treat listeners, items and the
 * selection. All Swing work goes through onEdt, so component state is only touched on that thread.
 */
package com.eviware.loadui.ui.view.parts;

import com.eviware.loadui.api.events.command.targets.AddLoopCommand;
import com.eviware.loadui.api.property.Property;
import com.eviware.loadui.ui.view.scenario.ScenarioView;
import com.eviware.loadui.ui.view.scenarioTarget.ScenarioTargetList;
import com.eviware.loadui.ui.view.statistics.LoadTestEditorTest;
import com.welvitro.load.facade.LoadGeneratorType;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.load.facade.impl.flow.LoadLoopFlowControlItem;
import com.welvitro.loadui.view.inspectors.LoadTestInspector;
import com.welvitro.loadui.view.inspectors.LoopInspector;
import com.welvitro.loadui.view.test.LoadUITestPanel;
import com.welvitro.ready.core.EventBus;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The drop-down selectors and the on/off switch where the load test editor uses them: the load
 * type, the load test's stop-on-failure and a loop's enabled switch.
 */
public class LoadUIDropDownSelectorTest extends LoadTestEditorTest
{
	/**
	 * Sends one left-button event of the given id at (5, 5), with click count 1, straight to the
	 * component on the event dispatch thread. Callers choose the id: the views here react to
	 * MOUSE_PRESSED and the check box to MOUSE_RELEASED.
	 */
	private static void mouse( Component component, int id )
	{
		onEdt( () -> {
			component.dispatchEvent( new MouseEvent( component, id, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1 ) );
			return null;
		} );
	}

	/** Opens the selector's menu and picks the entry with the text, checking which entry was marked. */
	private static void choose( LoadUIDropDownSelector<?> selector, String marked, String text )
	{
		// The click opens the popup first, so the menu is showing before its items are read.
		click( selector );
		onEdt( () -> {
			JPopupMenu menu = selector.getComponentPopupMenu();
			assertTrue( menu.isShowing() );
			// Every radio item must be selected exactly when its text equals marked, and the
			// failure message names the item. An empty marked string therefore requires that no
			// entry is selected.
			for( Component item : menu.getComponents() )
				if( item instanceof JRadioButtonMenuItem )
					assertEquals( ( ( JRadioButtonMenuItem )item ).getText(), ( ( JRadioButtonMenuItem )item ).getText().equals(
							marked ), ( ( JRadioButtonMenuItem )item ).isSelected() );
			( ( JRadioButtonMenuItem )find( menu, JRadioButtonMenuItem.class, i -> i.getText().equals( text ) ) ).doClick();
			return null;
		} );
	}

	@Test
	public void loadTypeStopOnFailureAndLoopSwitchChangeTheTest()
	{
		openEditor( LoadUITestPanel.LOAD );
		// The load type selector is told apart from the editor's other drop-downs by the item it
		// currently holds, VUS.
		LoadUIDropDownSelector<?> loadType = find( editor, LoadUIDropDownSelector.class,
				s -> s.getSelectedItem() == LoadGeneratorType.VUS );
		assertEquals( "VUs", loadType.getText() );
		choose( loadType, "VUs", "Rate" );
		assertEquals( "Rate", loadType.getText() );
		// The change reaches the scenario later than the label, so the profile's generator type is
		// polled rather than asserted at once.
		waitFor( "the rate profile", () -> scenario.getLoadProfile().getType().getLoadGeneratorType() == LoadGeneratorType.RATE );

		// Pressing the scenario list area itself, rather than a scenario in it, selects the load
		// test and shows its inspector.
		mouse( editor.getScenarioViewList(), MouseEvent.MOUSE_PRESSED );
		waitFor( "the load test inspector", () -> editor.getShownInspector() instanceof LoadTestInspector );
		LoadUIOnOffDropDownSelector stopOnFailure = find( editor.getShownInspector(), LoadUIOnOffDropDownSelector.class,
				s -> true );
		// An empty marked text means that before the first choice no stop-on-failure entry is
		// selected.
		choose( stopOnFailure, "", "ON" );
		assertEquals( "ON", stopOnFailure.getText() );
		// The choice is kept as a property of the project item. The null check covers the time
		// before the property is first written.
		waitFor( "stop on failure", () -> {
			Property<?> stop = facade.getProjectItem().getProperty( LoadTestInspector.STOP_ON_FAILURE_PROPERTY );
			return stop != null && Boolean.TRUE.equals( stop.getValue() );
		} );
		// the load test's next inspector shows the stored choice
		mouse( find( editor, ScenarioView.class, v -> true ), MouseEvent.MOUSE_PRESSED );
		// Waiting until another inspector is shown, and then pressing the list again, makes the
		// editor show a LoadTestInspector instance built after the change.
		waitFor( "the scenario inspector", () -> !( editor.getShownInspector() instanceof LoadTestInspector ) );
		mouse( editor.getScenarioViewList(), MouseEvent.MOUSE_PRESSED );
		waitFor( "a new load test inspector", () -> editor.getShownInspector() instanceof LoadTestInspector );
		assertEquals( "ON", find( editor.getShownInspector(), LoadUIOnOffDropDownSelector.class, s -> true ).getText() );

		LoadTarget target = scenario.getLoadTargets().get( 0 );
		// Adds a loop from the first target back to itself with 2 iterations, posted on the bus as
		// the loop dialog would post it. The flow control list is read on the next line without
		// waiting.
		EventBus.getEventBus().post( new AddLoopCommand( facade.getProjectId(), scenario, target, target, 2 ) );
		LoadLoopFlowControlItem loop = ( LoadLoopFlowControlItem )scenario.getFlowContols().get( 0 );
		// The loop's view appears only once the flow list is rebuilt, hence the wait before
		// pressing it.
		waitFor( "the loop's view", () -> find( editor, ScenarioTargetList.LoopView.class, v -> true ) != null );
		mouse( find( editor, ScenarioTargetList.LoopView.class, v -> true ), MouseEvent.MOUSE_PRESSED );
		waitFor( "the loop inspector", () -> editor.getShownInspector() instanceof LoopInspector );
		LoadUIOnOffCheckBox enabled = find( editor.getShownInspector(), LoadUIOnOffCheckBox.class, b -> true );
		assertEquals( "ON", enabled.getText() );
		// A release flips the check box's text and checked state at once on the event thread,
		// while the loop's disabled flag is polled.
		mouse( enabled, MouseEvent.MOUSE_RELEASED );
		assertEquals( "OFF", enabled.getText() );
		assertFalse( enabled.isChecked() );
		waitFor( "the disabled loop", loop::getDisabled );
	}

	@Test
	public void rebuiltMenusDropTheOldEntriesListenersAndItemsGoWithoutASelection()
	{
		onEdt( () -> {
			LoadUIDropDownSelector<String> selector = new LoadUIDropDownSelector<>( Arrays.asList( "a", "b" ) );
			// Calling setItems twice with the same list must leave the listener count on
			// "selectedItemInternal" unchanged. Each rebuild must drop the listeners of the
			// entries it replaces instead of stacking them.
			int listeners = selector.getPropertyChangeListeners( "selectedItemInternal" ).length;
			selector.setItems( Arrays.asList( "a", "b" ) );
			selector.setItems( Arrays.asList( "a", "b" ) );
			assertEquals( listeners, selector.getPropertyChangeListeners( "selectedItemInternal" ).length );
			// nothing selected
			selector.setItems( null );
			// Trace: addAllItems gives [a, b, c], removeItem("a") leaves [b, c], and
			// removeItemAt(0) drops "b", leaving [c]. None of these calls selects an entry, so
			// getSelectedItem stays null.
			selector.addAllItems( Arrays.asList( "a", "b", "c" ) );
			selector.removeItem( "a" );
			selector.removeItemAt( 0 );
			assertEquals( "[c]", selector.getItems().toString() );
			assertNull( selector.getSelectedItem() );
			return null;
		} );
	}
}
