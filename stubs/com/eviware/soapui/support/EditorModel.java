/* Stand-in for the workbench's editor text model. */
package com.eviware.soapui.support;

public interface EditorModel
{
	String getEditorText();

	void setEditorText( String text );
}
