/*
 * Opens a new load test in its editor for the statistics and monitoring tests, and gives them tree
 * helpers. openEditor must run first: it fills the shared facade, scenario and editor fields, and
 * statistics() searches inside that editor. path and press work as a pair. path expands the tree
 * and returns a row by its node texts, and press clicks that row's check box.
 */
package com.eviware.loadui.ui.view.statistics;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.loadui.test.LoadWorkbenchTest;
import com.welvitro.loadui.view.test.LoadUITestPanel;
import com.welvitro.loadui.view.test.tabs.LoadUIStatisticsPageView;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Base of the tests of the load test editor's charts and widgets: a load test of the "Browse" test
 * case opened in its editor through the desktop.
 */
public abstract class LoadTestEditorTest extends LoadWorkbenchTest
{
	/**
	 * Set by openEditor and kept for the rest of the test; null until it runs.
	 */
	protected LoadTestFacade facade;
	protected LoadScenario scenario;
	protected LoadUITestPanel editor;

	/**
	 * Creates a load test named "Load", keeps its facade and scenario, then on the EDT shows it on
	 * the desktop and switches the selected editor panel to the given tab.
	 */
	protected LoadUITestPanel openEditor( String tab )
	{
		LoadUITestPro test = newLoadTest( "Load" );
		facade = facade( test );
		scenario = scenario( test );
		editor = onEdt( () -> {
			frame.showDesktopPanel( test );
			// The panel just shown is the desktop's selected one, so this cast holds only when it
			// is read straight after showDesktopPanel.
			LoadUITestPanel panel = ( LoadUITestPanel )frame.getDesktop().getSelectedPanel().getComponent();
			panel.selectTab( tab );
			return panel;
		} );
		return editor;
	}

	protected LoadUIStatisticsPanel statistics()
	{
		// Takes the first statistics page view in the editor; it needs openEditor to have set
		// editor.
		return find( editor, LoadUIStatisticsPageView.class, view -> true ).getStatisticsPanel();
	}

	/** The row of the tree whose path shows the given node texts below the root (expanded first). */
	public static TreePath path( JTree tree, String... names )
	{
		return onEdt( () -> {
			// Expanding a row inserts its children below it, and getRowCount is read again on each
			// pass, so one loop opens every level of the tree.
			for( int row = 0; row < tree.getRowCount(); row++ )
				tree.expandRow( row );
			for( int row = 0; row < tree.getRowCount(); row++ )
			{
				Object[] nodes = tree.getPathForRow( row ).getPath();
				// The root is left out, which is why a row with three names needs four nodes; for
				// example "Load test", "TimeTaken", "MAX" is compared with nodes 1 to 3. The match
				// uses each node's toString, not an object test.
				if( nodes.length == names.length + 1 && Arrays.asList( names ).toString().equals(
						Arrays.asList( nodes ).subList( 1, nodes.length ).toString() ) )
					return tree.getPathForRow( row );
			}
			throw new AssertionError( "No row " + Arrays.toString( names ) );
		} );
	}

	/** A mouse press at the left end of the row, where a statistic's check box is drawn. */
	public static void press( JTree tree, TreePath path )
	{
		onEdt( () -> {
			Rectangle bounds = tree.getPathBounds( path );
			// Three pixels inside the row's bounds lands on the check box. The path must be
			// viewable or getPathBounds gives null, so callers pass rows from path(), which has
			// expanded the tree.
			tree.dispatchEvent( new MouseEvent( tree, MouseEvent.MOUSE_PRESSED, 0, 0, bounds.x + 3, bounds.y + 3, 1, false,
					MouseEvent.BUTTON1 ) );
			return null;
		} );
	}
}
