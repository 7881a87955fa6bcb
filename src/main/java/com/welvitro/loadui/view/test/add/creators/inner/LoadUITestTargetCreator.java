/*
 * Defines the base for panels that let the user pick a load test target from a tree. Subclasses
 * build the tree, report whether something is picked and turn the pick into a test case. The base
 * class holds the project, supplies the trimmed test name and relays tree selection changes to the
 * registered listeners.
 */
package com.welvitro.loadui.view.test.add.creators.inner;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Common supertype of the inner creators of LoadUIManualCreator: each offers a tree to pick the
 * load test's target from and yields the test case to target.
 */
public abstract class LoadUITestTargetCreator
{
	/**
	 * Shared with subclasses so they can build their trees and test cases against the same
	 * project.
	 */
	protected final WsdlProject project;
	/**
	 * Read on every getTestName call, so the name reflects whatever the supplier returns at that
	 * moment.
	 */
	private final Supplier<String> testNameSupplier;
	/**
	 * A copy-on-write list, so a listener added or removed while fireSelectionChanged is iterating
	 * does not disturb that pass.
	 */
	private final List<Runnable> selectionListeners = new CopyOnWriteArrayList<Runnable>();

	protected LoadUITestTargetCreator( WsdlProject project, Supplier<String> testNameSupplier )
	{
		this.project = project;
		this.testNameSupplier = testNameSupplier;
	}

	/**
	 * Builds the picking tree; selection changes reach the selection listeners.
	 */
	public abstract Component buildUI();

	/**
	 * Subclasses answer from their current tree selection.
	 */
	public abstract boolean hasSelection();

	/**
	 * A test case built for the selection, or null when this creator builds none.
	 */
	public abstract WsdlTestCase createTestCaseFromRequest();

	/**
	 * Trims surrounding blanks, so a supplied "  Load 1 " becomes "Load 1".
	 */
	public String getTestName()
	{
		return testNameSupplier.get().trim();
	}

	/**
	 * Listeners run in the order they were added; the same Runnable added twice runs twice.
	 */
	public void addSelectionListener( Runnable listener )
	{
		selectionListeners.add( listener );
	}

	/**
	 * Runs each listener on the caller's thread; for tree events that is the Swing event thread.
	 */
	protected void fireSelectionChanged()
	{
		for( Runnable listener : selectionListeners )
			listener.run();
	}

	/**
	 * Listens to the tree shown in the scroll pane (ProjectTree and DefinitionTree are scroll panes).
	 */
	protected void listenToTree( JScrollPane treePane )
	{
		// Requires the scroll pane's viewport view to be a JTree; any other view makes the cast
		// throw ClassCastException.
		JTree tree = ( JTree )treePane.getViewport().getView();
		// Any selection change, including clearing the selection, notifies the listeners without
		// passing the event on.
		tree.addTreeSelectionListener( e -> fireSelectionChanged() );
	}

	/**
	 * The user object of the tree's selected node, or null.
	 */
	protected static Object getSelectedObject( JScrollPane treePane )
	{
		// A creator whose tree was never built can call this with null and get no selection back.
		if( treePane == null )
			return null;
		// Also null when nothing is selected, because instanceof is false for null.
		Object node = ( ( JTree )treePane.getViewport().getView() ).getLastSelectedPathComponent();
		return node instanceof DefaultMutableTreeNode ? ( ( DefaultMutableTreeNode )node ).getUserObject() : null;
	}
}
