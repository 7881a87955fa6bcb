/*
 * Checks the JSON outline tree in three ways: the rows it builds from a response, what it shows
 * for a reply that is not JSON, and how keys and cell edits change it. sendAndWait opens a request
 * step's panel and switches it to the Outline tab. It then sets the request body, sends it and
 * polls until the tree has rows. The asserts show that Post greeting answers with the JSON it was
 * sent, while Get hello answers with plain text. The keyboard test sends raw key-pressed events to
 * walk the tree and tests its ends; the edit test builds a tree outside any panel.
 */
package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.ui.workbench.RequestStepDesktopPanel;
import com.welvitro.loadui.test.WorkbenchTest;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class JsonObjectTreeTest extends WorkbenchTest
{
	/**
	 * The tree is found before sending, so the same instance has to show the response; polling the
	 * row count keeps later reads from running before it does.
	 */
	private JsonObjectTree sendAndWait( String testCase, String step, String body )
	{
		RequestStepDesktopPanel panel = onEdt( () -> ( RequestStepDesktopPanel )frame.getDesktop().showDesktopPanel(
				navigatorItem( "Shop", "Suite", testCase, step ) ) );
		JsonObjectTree tree = find( panel, JsonObjectTree.class, t -> true );
		// Picks the tabbed pane that has an Outline tab, not just the first pane in the panel.
		JTabbedPane tabs = find( panel, JTabbedPane.class, t -> t.indexOfTab( "Outline" ) >= 0 );
		onEdt( () -> {
			tabs.setSelectedIndex( tabs.indexOfTab( "Outline" ) );
			panel.getRequest().setRequestContent( body );
			panel.send();
			return null;
		} );
		waitFor( "the response outline", () -> tree.getRowCount() > 0 );
		return tree;
	}

	/**
	 * Formats one row as key column, "=", value column, for example name=x.
	 */
	private static String row( JsonObjectTree tree, int row )
	{
		return onEdt( () -> tree.getValueAt( row, 0 ) + "=" + tree.getValueAt( row, 1 ) );
	}

	@Test
	public void responseOutlineShowsTheJsonOrTheParseError()
	{
		JsonObjectTree tree = sendAndWait( "Order", "Post greeting", "{\"name\":\"x\",\"tags\":[1,2]}" );
		onEdt( () -> {
			tree.expandAll();
			return null;
		} );
		// Five rows after expandAll. Row 0 is the root, shown as 0 with {2} for its two members;
		// then name, and tags with [2] for its two items. Rows 3 and 4 are the items 0=1 and 1=2.
		assertEquals( 5, ( int )onEdt( tree::getRowCount ) );
		assertEquals( "0={2}", row( tree, 0 ) );
		assertEquals( "name=x", row( tree, 1 ) );
		assertEquals( "tags=[2]", row( tree, 2 ) );
		assertEquals( "1=2", row( tree, 4 ) );

		// An empty body to Get hello brings back text that is not JSON. The tree then has a single
		// Error row, while getXml still returns the raw reply.
		JsonObjectTree error = sendAndWait( "Browse", "Get hello", "" );
		assertEquals( 1, ( int )onEdt( error::getRowCount ) );
		assertEquals( "Error", onEdt( () -> error.getValueAt( 0, 0 ) ) );
		assertEquals( "hello name=x", error.getXml() );
	}

	@Test
	public void keyboardMovesExpandsAndCollapsesUpToTheTreesEnds()
	{
		// The content is root {a, b}, with b holding {c}; row 0 is selected so the shortcuts start
		// at the root.
		JsonObjectTree tree = sendAndWait( "Order", "Post greeting", "{\"a\":1,\"b\":{\"c\":2}}" );
		onEdt( () -> {
			tree.setSelectionRow( 0 );
			return null;
		} );
		// Alt+E expands the selected root one level, giving rows 0, a and b, with b still closed.
		press( tree, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_E );
		assertEquals( 3, ( int )onEdt( tree::getRowCount ) );
		// Alt+Right goes to the first child, and Alt+Down then to the next sibling.
		press( tree, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_RIGHT );
		assertEquals( "a", selectedKey( tree ) );
		press( tree, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_DOWN );
		assertEquals( "b", selectedKey( tree ) );
		// the last row: into its first child, then nowhere further
		press( tree, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_DOWN );
		assertEquals( "c", selectedKey( tree ) );
		press( tree, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_DOWN );
		assertEquals( "c", selectedKey( tree ) );
		// Alt+Up goes back to b, and Alt+Left climbs to the parent row 0.
		press( tree, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_UP );
		assertEquals( "b", selectedKey( tree ) );
		press( tree, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_LEFT );
		assertEquals( "0", selectedKey( tree ) );
		// the first row: the hidden root is no row to move to
		press( tree, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_UP );
		assertEquals( "0", selectedKey( tree ) );
		press( tree, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_LEFT );
		assertEquals( "0", selectedKey( tree ) );
		// Alt+C collapses the root, leaving row 0 alone.
		press( tree, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_C );
		assertEquals( 1, ( int )onEdt( tree::getRowCount ) );
		// DOWN on the last row opens it and moves into it
		press( tree, 0, KeyEvent.VK_DOWN );
		// Four rows, not three: b is still expanded from the earlier move into c, so opening the
		// root shows 0, a, b and c.
		assertEquals( 4, ( int )onEdt( tree::getRowCount ) );
		assertEquals( "a", selectedKey( tree ) );
	}

	@Test
	public void editingAValueUpdatesTheText()
	{
		// Built directly with the Order test case as its context, so setContent drives it without
		// a request or send.
		JsonObjectTree tree = onEdt( () -> new JsonObjectTree( true, navigatorItem( "Shop", "Suite", "Order" ) ) );
		onEdt( () -> {
			tree.setContent( "{\"name\":\"x\",\"count\":1}" );
			// count (row 1) is edited before name (row 0). The expected text shows that each edit
			// keeps the value's earlier JSON type: 2 stays a number, while 7 becomes the string
			// "7". Key order and two-space indentation are kept.
			tree.editCellAt( 1, 1 );
			( ( JTextField )tree.getEditorComponent() ).setText( "2" );
			tree.getCellEditor().stopCellEditing();
			tree.editCellAt( 0, 1 );
			( ( JTextField )tree.getEditorComponent() ).setText( "7" );
			return tree.getCellEditor().stopCellEditing();
		} );
		assertEquals( "{\n  \"name\": \"7\",\n  \"count\": 2\n}", tree.getXml() );
	}

	/**
	 * The key text of the selected node, read through onEdt; for the root it is 0.
	 */
	private static String selectedKey( JsonObjectTree tree )
	{
		return onEdt( () -> tree.getSelectedTreeNode().getKeyText() );
	}

	/**
	 * Dispatches a single KEY_PRESSED event straight to the tree, with no typed or released event,
	 * so only key-pressed handling runs.
	 */
	private static void press( JsonObjectTree tree, int modifiers, int key )
	{
		onEdt( () -> {
			tree.dispatchEvent( new KeyEvent( tree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, key,
					KeyEvent.CHAR_UNDEFINED ) );
			return null;
		} );
	}
}
