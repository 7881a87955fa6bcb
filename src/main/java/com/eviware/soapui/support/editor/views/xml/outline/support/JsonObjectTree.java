/*
 * Shows JSON text as an editable outline: setContent parses text into a JsonTreeModel, and getXml
 * hands back either the model serialized or, after a failed parse, the exact text given. The
 * rawContent field links the two, being set only by a failed parse and cleared by every call. Tree
 * cells use JsonNodeCellEditor, column 1 renders each node's text, and setTypeColumnVisible adds
 * or drops a third column. No editor location or offset is tracked.
 */
package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.outline.JsonNodeCellEditor;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlLocation;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import net.sf.json.JSON;
import net.sf.json.JSONObject;

public class JsonObjectTree extends AbstractOutlineTreeTable<JsonTreeNode, JsonTreeModel>
{
	/**
	 * Non-null only after a failed parse, so unparseable input is returned unchanged instead of
	 * the error object shown in the tree.
	 */
	private String rawContent;

	public JsonObjectTree( boolean editable, ModelItem modelItem )
	{
		// Starts from an empty object until setContent supplies text.
		this( new JSONObject(), editable, modelItem );
	}

	public JsonObjectTree( JSON json, boolean editable, ModelItem modelItem )
	{
		super( new JsonTreeModel( json ), editable );

		setDefaultEditor( JsonTreeNode.class, new JsonNodeCellEditor( modelItem ) );
		setDefaultEditor( JsonTreeModel.HIERARCHICAL_COLUMN_CLASS, new JsonNodeCellEditor( modelItem ) );

		setDefaultRenderer( JsonTreeNode.class, new JsonTreeNodeTableCellRenderer() );
	}

	public JsonTreeModel getJsonTreeModel()
	{
		return ( JsonTreeModel )getTreeTableModel();
	}

	@Override
	public boolean setContent( String text, XmlDocument container )
	{
		try
		{
			// Cleared first so that a successful parse makes getXml serialize the model again.
			rawContent = null;
			JsonUtil jsonUtil = new JsonUtil();
			JSON json = jsonUtil.parseTrimmedText( text );
			getJsonTreeModel().setJson( json );

			return true;
		}
		catch( Exception e )
		{
			rawContent = text;
			// The tree shows a single "Error" entry holding the exception message, and false tells
			// the caller the text was not parsed.
			JSONObject json = new JSONObject();
			json.put( "Error", e.getMessage() );
			getJsonTreeModel().setJson( json );
			return false;
		}
	}

	public String getXml()
	{
		return rawContent == null ? getJsonTreeModel().getJsonAsString() : rawContent;
	}

	public XmlLocation getEditorLocation()
	{
		// No location is tracked, so this is always null and offsets are ignored.
		return null;
	}

	public void setCurrentOffset( int start, int end )
	{
	}

	@Override
	public JsonTreeModel getOutlineTreeModel()
	{
		return getJsonTreeModel();
	}

	private class JsonTreeNodeTableCellRenderer extends DefaultTableCellRenderer
	{
		@Override
		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column )
		{
			// Column 1 draws the node's text; any other column passed to this renderer is drawn
			// blank.
			if( column == 1 )
			{

				return super.getTableCellRendererComponent( table, ( ( JsonTreeNode )value ).getNodeText(), isSelected, hasFocus,
						row, column );

			}
			else
			{

				return super.getTableCellRendererComponent( table, "", isSelected, hasFocus, row, column );
			}
		}
	}

	public void setTypeColumnVisible( boolean visible )
	{
		TableColumnModel columnModel = getColumnModel();
		// Acts only on an exact count: 2 columns gain model column 2 capped at 120 pixels, 3 lose
		// it, and repeated calls change nothing.
		if( visible && columnModel.getColumnCount() == 2 )
		{
			TableColumn typeColumn = new TableColumn( 2 );
			typeColumn.setMaxWidth( 120 );
			columnModel.addColumn( typeColumn );
		}
		else if( !visible && columnModel.getColumnCount() == 3 )
		{
			columnModel.removeColumn( columnModel.getColumn( 2 ) );
		}
	}

	@Override
	public void release()
	{
		// Releasing is left entirely to the model.
		getJsonTreeModel().release();
	}

	@Override
	public void addCustomButtons( JXToolBar toolBar )
	{
	}
}
