/* Stand-in for the workbench's navigator: a tree of the workspace (projects, interfaces, suites, cases, steps, load tests, scenarios) restricted by a filter, following model changes. */
package com.eviware.soapui.ui;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.workspace.Workspace;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class NavigatorTree extends JTree
{
	private final String rootTitle;
	private final NavigatorModelItemFilter filter;
	private final DefaultTreeModel treeModel;
	private final ModelItemTreeNode rootNode;
	private Consumer<ModelItem> removalListener;

	public NavigatorTree( Workspace workspace )
	{
		this( workspace, "Projects", NavigatorModelItemFilter.ACCEPT_ALL );
	}

	public NavigatorTree( Workspace workspace, String rootTitle, NavigatorModelItemFilter filter )
	{
		this.rootTitle = rootTitle;
		this.filter = filter == null ? NavigatorModelItemFilter.ACCEPT_ALL : filter;
		rootNode = new ModelItemTreeNode( this, workspace );
		treeModel = new DefaultTreeModel( rootNode );
		syncChildren( rootNode );
		// set once the projects are in, so that the root starts expanded
		setModel( treeModel );
		setCellRenderer( new DefaultTreeCellRenderer()
		{
			@Override
			public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded,
					boolean leaf, int row, boolean hasFocus )
			{
				super.getTreeCellRendererComponent( tree, value, selected, expanded, leaf, row, hasFocus );
				if( value instanceof ModelItemTreeNode node && !node.isRoot() && node.getModelItem().getIcon() != null )
					setIcon( node.getModelItem().getIcon() );
				return this;
			}
		} );
	}

	public String getRootTitle()
	{
		return rootTitle;
	}

	/**
	 * Told about every model item whose node leaves the tree.
	 */
	public void setRemovalListener( Consumer<ModelItem> listener )
	{
		removalListener = listener;
	}

	boolean isShown( ModelItem item )
	{
		return filter.accepts( item ) || !filter.canExclude( item.getClass() );
	}

	void nodeChanged( ModelItemTreeNode node )
	{
		treeModel.nodeChanged( node );
	}

	/**
	 * Brings the node's children (and theirs) in line with the model: removes vanished items, adds
	 * new ones, keeps the model's order.
	 */
	void syncChildren( ModelItemTreeNode node )
	{
		List<ModelItem> wanted = new ArrayList<>();
		for( ModelItem child : ModelItemTreeNode.childrenOf( node.getModelItem() ) )
			if( isShown( child ) )
				wanted.add( child );
		for( int i = node.getChildCount() - 1; i >= 0; i-- )
		{
			ModelItemTreeNode child = ( ModelItemTreeNode )node.getChildAt( i );
			if( !wanted.contains( child.getModelItem() ) )
			{
				child.release();
				treeModel.removeNodeFromParent( child );
				if( removalListener != null )
					removalListener.accept( child.getModelItem() );
			}
		}
		for( int i = 0; i < wanted.size(); i++ )
		{
			ModelItemTreeNode child = node.findChild( wanted.get( i ) );
			if( child == null )
			{
				child = new ModelItemTreeNode( this, wanted.get( i ) );
				treeModel.insertNodeInto( child, node, i );
				syncChildren( child );
			}
			else if( node.getIndex( child ) != i )
			{
				treeModel.removeNodeFromParent( child );
				treeModel.insertNodeInto( child, node, i );
			}
		}
	}

	/**
	 * The node of the item, bringing the nodes on its way in line with the model; null if the item
	 * is not shown.
	 */
	public ModelItemTreeNode findNode( ModelItem modelItem )
	{
		List<ModelItem> chain = new ArrayList<>();
		for( ModelItem item = modelItem; item != null && item != rootNode.getModelItem(); item = item.getParent() )
			chain.add( item );
		Collections.reverse( chain );
		ModelItemTreeNode node = rootNode;
		for( ModelItem item : chain )
		{
			ModelItemTreeNode child = node.findChild( item );
			if( child == null )
			{
				syncChildren( node );
				child = node.findChild( item );
			}
			if( child == null )
				return null;
			node = child;
		}
		return node;
	}

	/**
	 * The path of nodes named so from the root down (e.g. project, suite, test case); null if absent.
	 */
	public TreePath findPath( String... names )
	{
		ModelItemTreeNode node = rootNode;
		for( String name : names )
		{
			ModelItemTreeNode match = null;
			for( int i = 0; i < node.getChildCount() && match == null; i++ )
			{
				ModelItemTreeNode child = ( ModelItemTreeNode )node.getChildAt( i );
				if( name.equals( child.getModelItem().getName() ) )
					match = child;
			}
			if( match == null )
				return null;
			node = match;
		}
		return new TreePath( node.getPath() );
	}

	/**
	 * Selects and reveals the item's node; false if it is not in the tree.
	 */
	public boolean selectModelItem( ModelItem modelItem )
	{
		ModelItemTreeNode node = findNode( modelItem );
		if( node == null )
			return false;
		TreePath path = new TreePath( node.getPath() );
		setSelectionPath( path );
		scrollPathToVisible( path );
		return true;
	}

	public ModelItem getSelectedModelItem()
	{
		TreePath path = getSelectionPath();
		return path == null ? null : ( ( ModelItemTreeNode )path.getLastPathComponent() ).getModelItem();
	}

	public ModelItem getModelItemAt( TreePath path )
	{
		return path == null ? null : ( ( ModelItemTreeNode )path.getLastPathComponent() ).getModelItem();
	}

	/**
	 * Stops following the model.
	 */
	public void release()
	{
		rootNode.release();
	}
}
