/*
 * Presents a json-lib value as a SwingX tree-table by wrapping it in a tree of JsonTreeNode
 * objects, which is rebuilt whole whenever a new value is set. Tree queries are delegated to those
 * nodes. An edit passes isCellEditable, is parsed by toJsonValue and written into the JSON by the
 * node, then is announced as a path or structure change. getJsonAsString pretty-prints the current
 * value.
 */
package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.support.MessageSupport;

import java.util.Collection;
import java.util.Collections;

import javax.swing.tree.TreePath;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * Tree-table model over a json-lib JSON value. Columns: key or index (hierarchical), value (the
 * node itself) and type. Edited leaf values are written into the JSON.
 */
public class JsonTreeModel extends AbstractOutlineTreeModel
{
	private static final MessageSupport messages = MessageSupport.getMessages( JsonTreeModel.class );
	public static final Class<?> HIERARCHICAL_COLUMN_CLASS = TreeTableModel.class;
	private static final int INDENT = 2;

	private JSON json;

	public JsonTreeModel( JSON json )
	{
		super( new JsonTreeNode( null, null, json ) );
		this.json = json;
	}

	public void setJson( JSON json )
	{
		this.json = json;
		// The old node tree is discarded entirely, and fireNewRoot tells listeners that the root
		// itself was replaced, since no finer event describes the swap.
		root = new JsonTreeNode( null, null, json );
		modelSupport.fireNewRoot();
	}

	public String getJsonAsString()
	{
		if( json == null )
			return "";
		StringBuilder text = new StringBuilder();
		write( json, 0, text );
		return text.toString();
	}

	/**
	 * Pretty-prints a value: one entry or item per line, indented by depth.
	 */
	private static void write( Object value, int depth, StringBuilder text )
	{
		// A JSONObject in its null state is treated as a scalar, so it prints through
		// valueToString instead of as braces.
		boolean isObject = value instanceof JSONObject && !( ( JSONObject )value ).isNullObject();
		if( !isObject && !( value instanceof JSONArray ) )
		{
			text.append( value instanceof String ? JSONUtils.quote( ( String )value ) : JSONUtils.valueToString( value ) );
			return;
		}
		Collection<?> children = isObject ? ( ( JSONObject )value ).keySet() : ( JSONArray )value;
		text.append( isObject ? '{' : '[' );
		// Only the first child is preceded by a bare newline and later ones by a comma, so no
		// trailing comma appears; {"a":1,"b":[2]} prints "a": 1 and "b": [ at two spaces, 2 at
		// four spaces, ] at two spaces and } at column zero.
		String separator = "\n";
		for( Object child : children )
		{
			text.append( separator ).append( indent( depth + 1 ) );
			if( isObject )
			{
				text.append( JSONUtils.quote( String.valueOf( child ) ) ).append( ": " );
				child = ( ( JSONObject )value ).get( child );
			}
			write( child, depth + 1, text );
			separator = ",\n";
		}
		if( !children.isEmpty() )
			text.append( '\n' ).append( indent( depth ) );
		text.append( isObject ? '}' : ']' );
	}

	private static String indent( int depth )
	{
		return String.join( "", Collections.nCopies( depth * INDENT, " " ) );
	}

	public void release()
	{
		json = null;
		// The root becomes an empty object rather than null, so tree queries after release still
		// find a container node with no children.
		root = new JsonTreeNode( null, null, new JSONObject() );
	}

	@Override
	public int getColumnCount()
	{
		return 3;
	}

	@Override
	public String getColumnName( int column )
	{
		return messages.get( "JsonTreeModel.Column." + column );
	}

	@Override
	public Class<?> getColumnClass( int column )
	{
		if( column == 0 )
			return HIERARCHICAL_COLUMN_CLASS;
		return column == 1 ? JsonTreeNode.class : String.class;
	}

	@Override
	public Object getValueAt( Object node, int column )
	{
		JsonTreeNode jsonNode = ( JsonTreeNode )node;
		if( column == 0 )
			return jsonNode.getKeyText();
		return column == 1 ? jsonNode : jsonNode.getTypeName();
	}

	@Override
	public boolean isCellEditable( Object node, int column )
	{
		JsonTreeNode jsonNode = ( JsonTreeNode )node;
		// Only leaves below the root are editable: the root has no parent container to write into,
		// and containers show child counts rather than a value.
		return isEditable() && column == 1 && jsonNode.getParent() != null && !jsonNode.isContainer();
	}

	@Override
	public void setValueAt( Object value, Object node, int column )
	{
		// A JsonTreeNode value is the cell's own displayed object, not edited text, so it is
		// ignored, as are null and non-editable cells.
		if( !isCellEditable( node, column ) || value == null || value instanceof JsonTreeNode )
			return;
		JsonTreeNode jsonNode = ( JsonTreeNode )node;
		jsonNode.setValue( toJsonValue( String.valueOf( value ), jsonNode.getValue() instanceof String ) );
		TreePath path = jsonNode.getTreePath();
		// The node's value is read back from its container after the write, so the event depends
		// on what the node now holds: a container needs a structure change, and a leaf only a path
		// change.
		if( jsonNode.isContainer() )
			modelSupport.fireTreeStructureChanged( path );
		else
			modelSupport.firePathChanged( path );
	}

	/**
	 * Text edited in a string value stays a string; other values become null, a boolean or a
	 * number when the text reads as one, else a string.
	 */
	static Object toJsonValue( String text, boolean wasString )
	{
		if( wasString )
			return text;
		String trimmed = text.trim();
		// Checks run from most to least specific: " null " becomes JSONNull, "true" a Boolean,
		// "42" a Long, "4.2" or "1e3" a Double, and "abc" stays text; "9223372036854775808"
		// overflows Long and becomes a Double.
		if( trimmed.equals( "null" ) )
			return JSONNull.getInstance();
		if( trimmed.equals( "true" ) || trimmed.equals( "false" ) )
			return Boolean.valueOf( trimmed );
		try
		{
			return Long.valueOf( trimmed );
		}
		catch( NumberFormatException e )
		{
			// not an integer
		}
		try
		{
			return Double.valueOf( trimmed );
		}
		catch( NumberFormatException e )
		{
			return text;
		}
	}

	@Override
	public Object getChild( Object parent, int index )
	{
		return ( ( JsonTreeNode )parent ).getChild( index );
	}

	@Override
	public int getChildCount( Object parent )
	{
		return ( ( JsonTreeNode )parent ).getChildCount();
	}

	@Override
	public int getIndexOfChild( Object parent, Object child )
	{
		if( !( parent instanceof JsonTreeNode ) || !( child instanceof JsonTreeNode ) )
			return -1;
		return ( ( JsonTreeNode )parent ).getIndexOfChild( ( JsonTreeNode )child );
	}

	@Override
	public boolean isLeaf( Object node )
	{
		return !( ( JsonTreeNode )node ).isContainer();
	}
}
