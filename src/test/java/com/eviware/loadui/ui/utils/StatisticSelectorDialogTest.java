/*
 * Opens the statistic selector from the load test editor's statistics page and checks what OK
 * refuses, that editing a group may keep its own name, and how the search field filters the
 * statistics tree. openSelector must run first because it sets the dialog, tree and list fields
 * the helpers read.
 */
package com.eviware.loadui.ui.utils;

import com.eviware.loadui.ui.view.statistics.LoadTestEditorTest;
import com.welvitro.loadui.view.test.LoadUITestPanel;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The statistic selector's rules: what OK refuses and the search filter.
 */
public class StatisticSelectorDialogTest extends LoadTestEditorTest
{
	private StatisticSelectorDialog dialog;
	private JTree tree;
	private JList<?> list;

	private void openSelector()
	{
		openEditor( LoadUITestPanel.STATISTICS );
		dialog = openWindow( StatisticSelectorDialog.class, () -> button( statistics(), "Add chart group..." ).doClick() );
		tree = find( dialog, JTree.class, t -> true );
		list = find( dialog, JList.class, l -> true );
	}

	/** The selected list's rows as shown. */
	@SuppressWarnings( "unchecked" )
	private String selected()
	{
		// The cast lets the list's own renderer take the model's elements; each row is read back
		// as the label text it shows, such as "Load test -> TimeTaken -> Median".
		JList<Object> rows = ( JList<Object> )list;
		return onEdt( () -> {
			List<String> texts = new ArrayList<>();
			for( int i = 0; i < rows.getModel().getSize(); i++ )
				texts.add( ( ( JLabel )rows.getCellRenderer().getListCellRendererComponent( rows, rows.getModel().getElementAt( i ),
						i, false, false ) ).getText() );
			return texts.toString();
		} );
	}

	@Test
	public void okRefusesEmptyOrTakenNamesMoreThanTenAndNoStatistic()
	{
		openSelector();
		JTextField name = find( dialog, JTextField.class, f -> f.getText().equals( "New chart group" ) );
		onEdt( () -> {
			// A blank name is refused and the field goes back to its default text; "Load test" is
			// then refused as the name of an existing group.
			name.setText( " " );
			button( dialog, "OK" ).doClick();
			assertEquals( "New chart group", name.getText() );
			name.setText( "Load test" );
			button( dialog, "OK" ).doClick();
			name.setText( " Ten " );
			return null;
		} );
		for( String statistic : new String[] { "AVERAGE", "MEDIAN", "MAX", "MIN", "PER_SECOND" } )
			press( tree, path( tree, "Load test", "TimeTaken", statistic ) );
		for( String variable : new String[] { "Failures", "Test case runs" } )
			press( tree, path( tree, "Load test", variable, "TOTAL" ) );
		press( tree, path( tree, "Load test", "TOTAL" ) );
		// These presses leave eleven rows in the selected list, one over the limit of ten, so the
		// next OK is refused.
		assertEquals( 11, ( int )onEdt( () -> list.getModel().getSize() ) );
		click( button( dialog, "OK" ) );
		// Delete all empties the list, so the following OK is refused for having no statistic; the
		// dialog stays visible after all four refusals.
		click( button( dialog, "Delete all" ) );
		click( button( dialog, "OK" ) );
		assertTrue( dialog.isVisible() );
		assertEquals( "[The chart group name must not be empty., A chart group named \"Load test\" already exists., "
				+ "A chart group can hold at most ten statistics., Select at least one statistic.]", dialogs.errors.toString() );
		press( tree, path( tree, "Load test", "TOTAL" ) );
		click( button( dialog, "OK" ) );
		// With one statistic and the trimmed name "Ten", OK adds a second group beside the default
		// one; the page updates asynchronously, hence the wait.
		waitFor( "the new group", () -> facade.getStatisticsPage().getChildren().size() == 2 );
		assertEquals( "Ten", facade.getStatisticsPage().getChildren().get( 1 ).getLabel() );
		assertEquals( 1, facade.getStatisticsPage().getChildren().get( 1 ).getChildCount() );
		// editing a group may keep its own name
		StatisticSelectorDialog edit = openWindow( StatisticSelectorDialog.class, () -> button( statistics().getChartPanes()
				.get( 0 ), "Edit..." ).doClick() );
		// OK on the first group's edit dialog closes it without an error although its name is
		// taken by the group itself, so the count stays at four.
		click( button( edit, "OK" ) );
		assertFalse( edit.isVisible() );
		assertEquals( 4, dialogs.errors.size() );
	}

	@Test
	public void searchFiltersTheTreeOnTheEventThread()
	{
		openSelector();
		List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
		// Records for each tree model swap whether it happened on the event thread; the three
		// searches below must give three true entries.
		tree.addPropertyChangeListener( JTree.TREE_MODEL_PROPERTY, e -> onEventThread.add( SwingUtilities
				.isEventDispatchThread() ) );
		JTextField search = find( dialog, JTextField.class, f -> f.getText().isEmpty() );
		List<String> whole = leaves();
		assertEquals( "[[Statistics, Load test, TimeTaken, MEDIAN], [Statistics, Scenarios, Scenario 1, Scenario, TimeTaken, "
				+ "MEDIAN], [Statistics, Scenarios, Scenario 1, Test cases, TimeTaken, MEDIAN], [Statistics, Scenarios, "
				+ "Scenario 1, Test steps, Get hello, TimeTaken, MEDIAN]]", search( search, "median" ).toString() );
		press( tree, path( tree, "Load test", "TimeTaken", "MEDIAN" ) );
		assertTrue( selected().contains( "Load test -> TimeTaken -> Median" ) );
		// every word in one node: the "Test case runs" statistics of the load test, scenario and test cases
		List<String> runs = search( search, "runs test" );
		assertEquals( 6, runs.size() );
		assertTrue( runs.stream().allMatch( leaf -> leaf.contains( "Test case runs" ) ) );
		assertEquals( whole, search( search, "" ) );
		// still checked in the whole tree: a press unchecks it
		press( tree, path( tree, "Load test", "TimeTaken", "MEDIAN" ) );
		assertFalse( selected().contains( "Load test -> TimeTaken -> Median" ) );
		assertEquals( "[true, true, true]", onEventThread.toString() );
	}

	/** Types the search text and returns the paths of the leaves of the tree it gives. */
	private List<String> search( JTextField field, String text )
	{
		TreeModel before = onEdt( () -> {
			field.setText( text );
			// The key press makes the field act on its new text; the model taken before lets the
			// wait see the tree replaced, so each search must install a new model.
			field.dispatchEvent( new KeyEvent( field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_N, 'n' ) );
			return tree.getModel();
		} );
		waitFor( "the tree for " + text, () -> tree.getModel() != before );
		return leaves();
	}

	private List<String> leaves()
	{
		return onEdt( () -> {
			List<String> leaves = new ArrayList<>();
			// getRowCount grows as rows expand, so this loop also reaches the rows it reveals and
			// leaves the whole tree expanded before leaves are read.
			for( int row = 0; row < tree.getRowCount(); row++ )
				tree.expandRow( row );
			// Only leaf rows are kept, each as its path's text, such as "[Statistics, Load test,
			// TimeTaken, MEDIAN]".
			for( int row = 0; row < tree.getRowCount(); row++ )
				if( tree.getModel().isLeaf( tree.getPathForRow( row ).getLastPathComponent() ) )
					leaves.add( tree.getPathForRow( row ).toString() );
			return leaves;
		} );
	}
}
