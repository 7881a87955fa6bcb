/* Stand-in for the host workbench's simple OK/Cancel dialog; its content is built on the first show. */
package com.eviware.soapui.impl.wsdl.actions.project;

public class SimpleDialog extends FlatDialog
{
	public SimpleDialog( String title, String description, String helpUrl, boolean modal, boolean flag )
	{
		super( title, description, helpUrl, null, modal, flag );
	}
}
