/* Stand-in for the workbench's JSON value cell editor: a text field returning the edited string. */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.model.ModelItem;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public class JsonNodeCellEditor extends DefaultCellEditor
{
	public JsonNodeCellEditor( ModelItem modelItem )
	{
		super( new JTextField() );
		setClickCountToStart( 2 );
	}
}
