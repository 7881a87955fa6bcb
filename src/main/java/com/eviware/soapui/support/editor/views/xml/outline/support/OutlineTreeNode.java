/*
 * Common navigation contract for outline tree-table nodes, so models can answer child, index and
 * parent queries and build event paths without knowing the node kind.
 */
package com.eviware.soapui.support.editor.views.xml.outline.support;

import javax.swing.tree.TreePath;

/**
 * A node of an outline tree-table: navigable to its parent and children, and locatable by its
 * path from the model root.
 */
public interface OutlineTreeNode
{
	OutlineTreeNode getParent();

	int getChildCount();

	OutlineTreeNode getChild( int index );

	int getIndexOfChild( OutlineTreeNode child );

	/**
	 * The path from the model root (inclusive) to this node.
	 */
	TreePath getTreePath();
}
