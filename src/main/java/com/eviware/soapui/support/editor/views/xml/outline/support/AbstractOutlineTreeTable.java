/*
 * Provides a single-selection tree table base that sets up its grid and look, selects the row
 * under a mouse press, and moves the selection in response to keys using each OutlineTreeNode's
 * parent and child links. Subclasses supply the model through getOutlineTreeModel, which the
 * constructor calls right after the superclass is built, so that method must not depend on
 * subclass fields. Content enters through setContent, where the one-argument form passes a null
 * container, and leaves through getXml. The key adapter reads the selection through
 * getSelectedTreeNode, picks a new node, then selects its row and scrolls to it after events
 * already queued.
 */
package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlLocation;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * Abstract TreeTable for use with super class of OutlineTreeModel
 *
 */

@SuppressWarnings( "serial" )
public abstract class AbstractOutlineTreeTable< T extends OutlineTreeNode, Model extends AbstractOutlineTreeModel>
		extends JXTreeTable
{
	/**
	 * The model is passed straight to JXTreeTable, and the editable flag is forwarded to the
	 * outline model at the end, once the listeners are in place.
	 */
	public AbstractOutlineTreeTable( TreeTableModel model, boolean editable )
	{
		super( model );

		setScrollsOnExpand( true );
		setShowsRootHandles( true );
		setRootVisible( false );
		setShowVerticalLines( true );
		setColumnMargin( 1 );
		setShowHorizontalLines( true );
		setHorizontalScrollEnabled( true );
		setRowMargin( 1 );
		setShowGrid( true );
		setIntercellSpacing( new Dimension( 1, 1 ) );
		setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		setDragEnabled( true );
		setExpandsSelectedPaths( true );
		// No click count matches 0, so clicks never toggle expansion; nodes open and close through
		// the root handles or the key bindings below.
		setToggleClickCount( 0 );
		// Clearing all three icons leaves the tree column with text and handles only.
		setLeafIcon( null );
		setClosedIcon( null );
		setOpenIcon( null );

		addKeyListener( new InternalKeyAdapter() );
		addMouseListener( new MouseAdapter()
		{
			public void mousePressed( MouseEvent e )
			{
				// rowAtPoint gives -1 below the last row, so a click there keeps the current
				// selection; a right click also selects its row before any popup shows.
				int row = rowAtPoint( e.getPoint() );
				if( row != -1 )
				{
					setSelectionRow( row );
				}
			}
		} );

		getOutlineTreeModel().setEditable( editable );
	}

	public boolean setContent( String text )
	{
		return setContent( text, null );
	}

	public abstract boolean setContent( String text, XmlDocument container );

	public abstract String getXml();

	public abstract XmlLocation getEditorLocation();

	public abstract void setCurrentOffset( int start, int end );

	@SuppressWarnings( "unchecked" )
	public T getSelectedTreeNode()
	{
		// Returns null when nothing is selected or the row has no path; otherwise the last path
		// component, cast unchecked to the node type.
		int row = getSelectedRow();
		if( row == -1 )
			return null;

		TreePath selectionPath = getPathForRow( row );

		if( selectionPath == null )
			return null;

		Object[] path = selectionPath.getPath();
		return ( T )path[path.length - 1];
	}

	public abstract Model getOutlineTreeModel();

	public void addTreeSelectionListener( TreeSelectionListener listener )
	{
		super.addTreeSelectionListener( listener );
	}

	public void setSelectionRow( int row )
	{
		// A one-row interval, matching the single selection mode set in the constructor.
		setRowSelectionInterval( row, row );
	}

	public void setSelectionPath( TreePath path )
	{
		getTreeSelectionModel().setSelectionPath( path );
	}

	public void setComponentPopupMenu( JPopupMenu menu )
	{
		super.setComponentPopupMenu( menu );
	}

	public abstract void release();

	public final class InternalKeyAdapter extends KeyAdapter
	{
		public void keyPressed( KeyEvent e )
		{
			T selectedTreeNode = getSelectedTreeNode();

			if( selectedTreeNode == null )
				return;

			// The root is hidden, so a selected node always has a parent; the sibling commands
			// below walk that parent's children.
			OutlineTreeNode parent = selectedTreeNode.getParent();

			KeyStroke stroke = KeyStroke.getKeyStrokeForEvent( e );
			if( stroke.equals( UISupport.getKeyStroke( "DOWN" ) ) )
			{
				// Plain DOWN on the last row would have nowhere to go, so a node there with
				// children is expanded first; for example, a last row with 3 children gains 3 rows
				// below it.
				if( getSelectedRow() == getRowCount() - 1 && selectedTreeNode.getChildCount() > 0 )
					expandPath( selectedTreeNode.getTreePath() );
			}
			else if( stroke.equals( UISupport.getKeyStroke( "alt C" ) ) )
			{
				collapsePath( selectedTreeNode.getTreePath() );
			}
			else if( stroke.equals( UISupport.getKeyStroke( "alt E" ) ) )
			{
				expandPath( selectedTreeNode.getTreePath() );
			}
			else if( stroke.equals( UISupport.getKeyStroke( "alt shift C" ) ) )
			{
				// Expands the node, then collapses each visible child, leaving exactly one level
				// open beneath it.
				expandPath( selectedTreeNode.getTreePath() );
				for( int c = 0; c < selectedTreeNode.getChildCount(); c++ )
				{
					TreePath treePath = selectedTreeNode.getChild( c ).getTreePath();
					if( isVisible( treePath ) )
						collapsePath( treePath );
				}
			}
			else if( stroke.equals( UISupport.getKeyStroke( "alt shift E" ) ) )
			{
				expandPath( selectedTreeNode.getTreePath() );
				for( int c = 0; c < selectedTreeNode.getChildCount(); c++ )
				{
					TreePath treePath = selectedTreeNode.getChild( c ).getTreePath();
					if( isVisible( treePath ) )
						expandPath( treePath );
				}
			}
			else if( stroke.equals( UISupport.getKeyStroke( "alt ctrl C" ) ) )
			{
				// Acts on every sibling, the selected node included, without changing the
				// selection.
				for( int c = 0; c < parent.getChildCount(); c++ )
				{
					TreePath treePath = parent.getChild( c ).getTreePath();
					if( isVisible( treePath ) )
						collapsePath( treePath );
				}
			}
			else if( stroke.equals( UISupport.getKeyStroke( "alt ctrl E" ) ) )
			{
				for( int c = 0; c < parent.getChildCount(); c++ )
				{
					TreePath treePath = parent.getChild( c ).getTreePath();
					if( isVisible( treePath ) )
						expandPath( treePath );
				}
			}
			else if( stroke.equals( UISupport.getKeyStroke( "alt DOWN" ) ) )
			{
				// Tries the next sibling, then the next row, then, on the last row, the first
				// child after expanding; with none of these the key does nothing.
				int ix = parent.getIndexOfChild( selectedTreeNode );
				if( ix < parent.getChildCount() - 1 )
					selectedTreeNode = ( T )parent.getChild( ix + 1 );
				else
				{
					int row = getSelectedRow();
					if( row < getRowCount() - 1 )
						selectedTreeNode = ( T )getPathForRow( row + 1 ).getLastPathComponent();
					else
					{
						if( selectedTreeNode.getChildCount() > 0 )
						{
							expandPath( selectedTreeNode.getTreePath() );
							selectedTreeNode = ( T )selectedTreeNode.getChild( 0 );
						}
						else
							return;
					}
				}
			}
			else if( stroke.equals( UISupport.getKeyStroke( "alt UP" ) ) )
			{
				// The previous sibling, or the parent when the node is first; at the top level
				// that parent is the hidden root.
				int ix = parent.getIndexOfChild( selectedTreeNode );
				if( ix > 0 )
					selectedTreeNode = ( T )parent.getChild( ix - 1 );
				else
					selectedTreeNode = ( T )parent;
			}
			else if( stroke.equals( UISupport.getKeyStroke( "alt LEFT" ) ) )
			{
				selectedTreeNode = ( T )parent;
			}
			else if( stroke.equals( UISupport.getKeyStroke( "alt RIGHT" ) ) )
			{
				if( selectedTreeNode.getChildCount() > 0 )
				{
					expandPath( selectedTreeNode.getTreePath() );
					selectedTreeNode = ( T )selectedTreeNode.getChild( 0 );
				}
				else
				{
					// Scans later siblings for the first with children, expands it and takes its
					// first child; when the node is already the last sibling the loop never runs.
					int ix = parent.getIndexOfChild( selectedTreeNode );
					while( ix < parent.getChildCount() - 1 )
					{
						selectedTreeNode = ( T )parent.getChild( ++ix );
						if( selectedTreeNode.getChildCount() > 0 )
						{
							expandPath( selectedTreeNode.getTreePath() );
							selectedTreeNode = ( T )selectedTreeNode.getChild( 0 );
							break;
						}
					}

					// No sibling with children: the selection stays.
					if( parent.getIndexOfChild( selectedTreeNode ) != -1 )
						return;
				}
			}

			if( selectedTreeNode != null )
			{
				TreePath tp = selectedTreeNode.getTreePath();
				// The row is looked up after any expansion above, so a newly shown child already
				// has a row.
				int row = getRowForPath( tp );
				// The hidden root has no row: at the top, moving up or left keeps the selection.
				if( row == -1 )
					return;
				setRowSelectionInterval( row, row );
				// The scroll is deferred so it runs after events already queued, which are handled
				// first.
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						scrollRowToVisible( getSelectedRow() );
					}
				} );
			}
		}
	}

	/**
	 * Lets a component expose the TestProperty that holds its message.
	 */
	public static interface PropertySource
	{
		public TestProperty getMessageProperty();
	}

	public abstract void addCustomButtons( JXToolBar toolBar );

}
