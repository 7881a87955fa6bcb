/*
 * Drives the scenario's flow list: adding, changing, deleting and reordering targets, adding and
 * removing loops, and the toolbar buttons' enabled state around runs. After each change, the tests
 * compare the model's order from targets with the screen order from shownTargets, waiting on the
 * view because it follows the bus commands. Toolbar buttons are found by the name prefix
 * "ScenarioToolBarAction_". openList stores the list that the other helpers search, so each test
 * calls it first.
 */
package com.eviware.loadui.ui.view.scenarioTarget;

import com.eviware.loadui.api.events.command.targets.AddLoopCommand;
import com.eviware.loadui.api.events.command.targets.AddTargetToScenarioCommand;
import com.eviware.loadui.ui.view.scenario.LoadEditorTest;
import com.eviware.loadui.ui.view.scenario.ScenarioTestStepsList;
import com.eviware.soapui.impl.wsdl.actions.project.FlatDialog;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.impl.targets.TestCaseLoadTarget;
import com.welvitro.loadui.view.AddLoopDialog;
import com.welvitro.ready.core.EventBus;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ScenarioTargetListTest extends LoadEditorTest
{
	private ScenarioTargetList list;

	private ScenarioTargetList openList()
	{
		// Stores the list in the field, so openList must run before tool, select or shownTargets.
		list = find( openEditor(), ScenarioTargetList.class );
		return list;
	}

	private AbstractButton tool( String actionName )
	{
		return find( list, AbstractButton.class, b -> ( "ScenarioToolBarAction_" + actionName ).equals( b.getName() ) );
	}

	private String targets()
	{
		return scenario.getLoadTargets().stream().map( LoadTarget::getLabel ).toList().toString();
	}

	/**
	 * The target labels as the flow shows them, top to bottom.
	 */
	private String shownTargets()
	{
		return onEdt( () -> {
			List<JLabel> labels = new ArrayList<>();
			// Only showing rows of component 1 that contain a TestCaseView count as targets, so
			// loop rows are left out. A row's title is its first label with text not starting with
			// "Assertions". Sorting by y in the list's coordinates makes the result follow screen
			// order rather than child order.
			for( Component c : ( ( Container )list.getComponent( 1 ) ).getComponents() )
				if( c.isShowing() && find( ( Container )c, ScenarioTestStepsList.TestCaseView.class, v -> true ) != null )
					labels.add( find( ( Container )c, JLabel.class, l -> l.getText() != null && !l.getText().startsWith( "Assertions" ) ) );
			labels.sort( ( a, b ) -> SwingUtilities.convertPoint( a, 0, 0, list ).y - SwingUtilities.convertPoint( b, 0, 0, list ).y );
			return labels.stream().map( JLabel::getText ).toList().toString();
		} );
	}

	private void select( String label )
	{
		// The press goes to the label's parent view.
		press( label( list, label ).getParent(), 1, MouseEvent.BUTTON1 );
	}

	private void pick( ChangeTargetDialog dialog, String testCase )
	{
		onEdt( () -> {
			JTree tree = find( dialog, JTree.class, t -> true );
			// Selects the row whose last path element reads as the test case name, then confirms
			// with OK.
			for( int i = 0; i < tree.getRowCount(); i++ )
				if( tree.getPathForRow( i ).getLastPathComponent().toString().equals( testCase ) )
					tree.setSelectionRow( i );
			return null;
		} );
		click( button( dialog, "OK" ) );
	}

	@Test
	public void addChangeAndDeleteTargets()
	{
		openList();
		AbstractButton newTarget = tool( "NewTargetAction" );
		assertTrue( newTarget.isEnabled() );
		// With no target the New button is enabled, and the first pick adds Order.
		pick( openWindow( ChangeTargetDialog.class, newTarget::doClick ), "Order" );
		label( list, "Order" );
		// without a licence only the first target may be added
		waitFor( "New disabled", () -> !newTarget.isEnabled() );

		// The dialog is opened directly because the New button is now off, and the second target
		// appears after Order.
		pick( openWindow( ChangeTargetDialog.class, () -> new ChangeTargetDialog( scenario, EventBus.getEventBus() )
				.setVisible( true ) ), "Browse" );
		waitFor( "two targets shown", () -> shownTargets().equals( "[Order, Browse]" ) );

		Component browse = label( list, "Browse" ).getParent();
		press( browse, 1, MouseEvent.BUTTON3 );
		// The right press opens Browse's popup menu, and item 0 opens the change dialog for that
		// target.
		JMenuItem change = onEdt( () -> ( JMenuItem )( ( JComponent )browse ).getComponentPopupMenu().getComponent( 0 ) );
		ChangeTargetDialog changeDialog = openWindow( ChangeTargetDialog.class, change::doClick );
		// the tree shows the target's test case selected; a cleared selection picks nothing
		onEdt( () -> {
			JTree tree = find( changeDialog, JTree.class, t -> true );
			// The tree is painted once with its preselected row, then cleared. OK with nothing
			// selected keeps the dialog open and records one error.
			tree.paintImmediately( tree.getVisibleRect() );
			tree.clearSelection();
			return null;
		} );
		click( button( changeDialog, "OK" ) );
		assertTrue( changeDialog.isShowing() );
		assertEquals( "[Select a test case.]", dialogs.errors.toString() );
		// Picking Order replaces Browse in place, giving two Order targets in both the model and
		// the view.
		pick( changeDialog, "Order" );
		waitFor( "changed target shown", () -> shownTargets().equals( "[Order, Order]" ) );
		assertEquals( "[Order, Order]", targets() );

		select( "Order" );
		AbstractButton delete = tool( "DeleteTargetToolbarAction" );
		waitFor( "Delete enabled", delete::isEnabled );
		click( delete );
		waitFor( "one target shown", () -> shownTargets().equals( "[Order]" ) );
		assertEquals( 1, scenario.getLoadTargets().size() );
		// the last target stays
		select( "Order" );
		// The pause gives the button time to update. With one target left, Delete stays off and no
		// error is added.
		sleep( 300 );
		assertFalse( delete.isEnabled() );
		assertEquals( "[Select a test case.]", dialogs.errors.toString() );
	}

	@Test
	public void removingAnotherTargetKeepsTheSelection()
	{
		addTarget( "Browse" );
		addTarget( "Order" );
		addTarget( "Order" );
		openList();
		select( "Order" );
		AbstractButton down = tool( "MoveTargetDownAction" );
		waitFor( "Down enabled", down::isEnabled );
		// Removing Browse through the static call moves the selected Order from index 1 to 0,
		// while the selection stays.
		DeleteTargetAction.performTargetRemoveCommand( scenario.getLoadTargets().get( 0 ), scenario );
		waitFor( "Browse removed", () -> shownTargets().equals( "[Order, Order]" ) );
		// the selected Order, now first, still moves down
		assertTrue( onEdt( down::isEnabled ) );
	}

	@Test
	public void anotherLoadTestsRunLeavesTheButtonsOffDuringThisRun()
	{
		addTarget( "Browse" );
		addTarget( "Order" );
		openList();
		// A second load test with its own scenario and target. Starting and stopping it while this
		// test runs must leave the move buttons off until this test's own stop.
		LoadTestFacade other = utils.asLoadUITest( utils.createLoadTest( project(), "Other", "Second" ) ).getLoadTestFacade();
		LoadScenario second = other.getScenarios().get( 0 );
		EventBus.getEventBus().post( new AddTargetToScenarioCommand( other.getProjectId(), second,
				second.getAvailableTargets().get( 0 ) ) );
		AbstractButton down = tool( "MoveTargetDownAction" );
		facade.startTest();
		waitFor( "the run", facade::isRunning );
		other.startTest();
		other.stopTest();
		waitFor( "the other test's stop", () -> !other.isRunning() );
		select( "Browse" );
		sleep( 300 );
		assertFalse( down.isEnabled() );
		facade.stopTest();
		waitFor( "the stop", () -> !facade.isRunning() );
		waitFor( "Down enabled", down::isEnabled );
	}

	@Test
	public void moveTargetsUpDownAndByDragAndDrop()
	{
		addTarget( "Browse" );
		addTarget( "Order" );
		openList();
		AbstractButton up = tool( "MoveTargetUpAction" );
		AbstractButton down = tool( "MoveTargetDownAction" );
		select( "Order" );
		waitFor( "Up enabled", up::isEnabled );
		assertFalse( down.isEnabled() );
		click( up );
		waitFor( "moved up", () -> shownTargets().equals( "[Order, Browse]" ) );
		assertEquals( "[Order, Browse]", targets() );
		waitFor( "Down enabled", down::isEnabled );
		assertFalse( up.isEnabled() );
		click( down );
		waitFor( "moved down", () -> shownTargets().equals( "[Browse, Order]" ) );

		// dropping Order onto Browse (the drop handler of a target calls moveTarget) puts it in Browse's place
		list.moveTarget( scenario.getLoadTargets().get( 1 ), ( TestCaseLoadTarget )scenario.getLoadTargets().get( 0 ) );
		waitFor( "dropped", () -> shownTargets().equals( "[Order, Browse]" ) );
		// a drop on the list goes before the first target below the point; none below refuses the drop
		int orderTop = onEdt( () -> label( list, "Order" ).getParent().getParent().getParent().getY() );
		int browseTop = onEdt( () -> label( list, "Browse" ).getParent().getParent().getParent().getY() );
		assertEquals( 0, list.getTargetIndexByPosition( orderTop - 1 ) );
		assertEquals( 1, list.getTargetIndexByPosition( browseTop - 1 ) );
		assertEquals( -1, list.getTargetIndexByPosition( browseTop + 1 ) );
	}

	@Test
	public void movingALoopForwardAndDeletingItKeepsTheFlowInStep()
	{
		addTarget( "Browse" );
		addTarget( "Order" );
		addTarget( "Browse" );
		List<LoadTarget> t = scenario.getLoadTargets();
		// Adds a loop from the third target back to the first with 2 iterations. Moving the first
		// onto the third puts the loop's start after its end, so a FlatDialog asks what to do.
		EventBus.getEventBus().post( new AddLoopCommand( facade.getProjectId(), scenario, t.get( 2 ), t.get( 0 ), 2 ) );
		openList();
		// the loop's first target dropped onto the last one: the loop would point forward
		click( button( openWindow( FlatDialog.class, () -> list.moveTarget( t.get( 0 ), ( TestCaseLoadTarget )t.get( 2 ) ) ),
				"Delete Loop" ) );
		waitFor( "loop removed", () -> scenario.getFlowContols().isEmpty() );
		// Moving the first Browse to index 2 shifts Order up, giving [Order, Browse, Browse] with
		// no loop left.
		assertEquals( "[Order, Browse, Browse]", targets() );
		waitFor( "the flow in the new order", () -> shownTargets().equals( "[Order, Browse, Browse]" ) );
	}

	@Test
	public void addLoopBehindTheLicenceCheckAndDeleteIt()
	{
		addTarget( "Browse" );
		addTarget( "Order" );
		openList();
		// the licence check refuses loops
		assertFalse( tool( "AddLoopAction" ).isEnabled() );

		// The dialog is opened directly because its toolbar button is disabled.
		AddLoopDialog dialog = openWindow( AddLoopDialog.class, () -> new AddLoopDialog( scenario, "Add Loop", "", null, null )
				.setVisible( true ) );
		// from and to are combo indexes over the two targets. Count "0" is refused as not
		// positive, and 0 to 1 is refused as going forward. The same open dialog then takes the
		// valid loop from index 1 back to 0 with 4 iterations.
		loopDialog( dialog, "0", 1, 0 );
		loopDialog( dialog, "4", 0, 1 );
		assertEquals( "[The number of iterations must be a positive number, or -1 for an endless loop., "
				+ "A loop goes back from a target to the same or an earlier one.]", dialogs.errors.toString() );
		loopDialog( dialog, "4", 1, 0 );
		select( "Loop 4 times" );
		AbstractButton delete = tool( "DeleteTargetToolbarAction" );
		waitFor( "Delete enabled", delete::isEnabled );
		click( delete );
		waitFor( "loop removed", () -> find( list, JLabel.class, l -> "Loop 4 times".equals( l.getText() ) ) == null );
		// Deleting the loop asks one question and keeps both targets in their order.
		assertEquals( "[Remove the selected loop from the scenario?]", dialogs.questions.toString() );
		assertEquals( 0, scenario.getFlowContols().size() );
		assertEquals( "[Browse, Order]", shownTargets() );
	}

	private static void loopDialog( AddLoopDialog dialog, String count, int from, int to )
	{
		onEdt( () -> {
			// The first combo found is taken as the from box and any other as the to box. The
			// count goes into the dialog's only text field.
			JComboBox<?> fromBox = find( dialog, JComboBox.class, b -> true );
			fromBox.setSelectedIndex( from );
			find( dialog, JComboBox.class, b -> b != fromBox ).setSelectedIndex( to );
			find( dialog, JTextField.class, f -> true ).setText( count );
			return null;
		} );
		click( button( dialog, "OK" ) );
	}
}
