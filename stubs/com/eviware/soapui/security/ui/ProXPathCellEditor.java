/* Stand-in for the host workbench's path cell editor of the checked-parameters table: a text field. */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.model.testsuite.TestProperty;

import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public class ProXPathCellEditor extends DefaultCellEditor
{
	private final Map<String, TestProperty> properties;

	public ProXPathCellEditor( Map<String, TestProperty> properties )
	{
		super( new JTextField() );
		this.properties = properties;
	}

	public Map<String, TestProperty> getProperties()
	{
		return properties;
	}
}
