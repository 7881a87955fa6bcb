/*
 * Mirrors a json-lib value as a tree of nodes built eagerly: each constructor call recursively
 * wraps every entry or item beneath it, so the tree is a snapshot of the JSON when it is built.
 * Nodes supply display text and type names to the model, and setValue writes an edit into the
 * parent's JSON container and then rebuilds the node's own children.
 */
package com.eviware.soapui.support.editor.views.xml.outline.support;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

/**
 * One JSON value under its key (object entry) or index (array item). Containers get one child per
 * entry or item; the root has neither parent nor key.
 */
public class JsonTreeNode implements OutlineTreeNode
{
	private final JsonTreeNode parent;
	private final Object key;
	private Object value;
	private final List<JsonTreeNode> children = new ArrayList<JsonTreeNode>();

	JsonTreeNode( JsonTreeNode parent, Object key, Object value )
	{
		this.parent = parent;
		this.key = key;
		this.value = value;
		buildChildren();
	}

	private void buildChildren()
	{
		children.clear();
		if( isObject() )
		{
			JSONObject object = ( JSONObject )value;
			// Object entries get String keys and array items Integer keys; setValue relies on
			// these types for its casts.
			for( Object entryKey : object.keySet() )
				children.add( new JsonTreeNode( this, String.valueOf( entryKey ), object.get( entryKey ) ) );
		}
		else if( value instanceof JSONArray )
		{
			JSONArray array = ( JSONArray )value;
			for( int i = 0; i < array.size(); i++ )
				children.add( new JsonTreeNode( this, i, array.get( i ) ) );
		}
	}

	private boolean isObject()
	{
		// A json-lib JSONObject can be in a null state; such a value counts as null, not as an
		// object with children.
		return value instanceof JSONObject && !( ( JSONObject )value ).isNullObject();
	}

	public boolean isContainer()
	{
		return isObject() || value instanceof JSONArray;
	}

	public boolean isNull()
	{
		return value == null || value instanceof JSONNull || ( value instanceof JSONObject && !isObject() );
	}

	public Object getValue()
	{
		return value;
	}

	/**
	 * The entry key, the item index as text, or "" for the root.
	 */
	public String getKeyText()
	{
		return key == null ? "" : String.valueOf( key );
	}

	/**
	 * The leaf value as text, "{n}" for an object and "[n]" for an array of n children.
	 */
	public String getNodeText()
	{
		if( isObject() )
			return "{" + children.size() + "}";
		if( value instanceof JSONArray )
			return "[" + children.size() + "]";
		if( isNull() )
			return "null";
		return String.valueOf( value );
	}

	public String getTypeName()
	{
		if( isObject() )
			return "Object";
		if( value instanceof JSONArray )
			return "Array";
		if( isNull() )
			return "Null";
		if( value instanceof Number )
			return "Number";
		if( value instanceof Boolean )
			return "Boolean";
		return "String";
	}

	/**
	 * Writes a new value into the parent container and takes it back as the container holds it.
	 */
	void setValue( Object newValue )
	{
		if( parent == null )
			return;
		if( parent.value instanceof JSONArray )
		{
			JSONArray array = ( JSONArray )parent.value;
			array.element( ( Integer )key, newValue );
			// Reading the value back, instead of keeping newValue, makes the node hold exactly
			// what the container stored.
			value = array.get( ( Integer )key );
		}
		else
		{
			JSONObject object = ( JSONObject )parent.value;
			object.element( ( String )key, newValue );
			value = object.get( key );
		}
		// Only this node's children are rebuilt; sibling and ancestor nodes keep their existing
		// child lists.
		buildChildren();
	}

	@Override
	public JsonTreeNode getParent()
	{
		return parent;
	}

	@Override
	public int getChildCount()
	{
		return children.size();
	}

	@Override
	public JsonTreeNode getChild( int index )
	{
		return children.get( index );
	}

	@Override
	public int getIndexOfChild( OutlineTreeNode child )
	{
		// indexOf uses equals, which JsonTreeNode does not override, so it finds the exact node
		// instance.
		return children.indexOf( child );
	}

	@Override
	public TreePath getTreePath()
	{
		// Recurses up to the root, so a node three levels down yields a path of four nodes.
		return parent == null ? new TreePath( this ) : parent.getTreePath().pathByAddingChild( this );
	}

	@Override
	public String toString()
	{
		return getNodeText();
	}
}
