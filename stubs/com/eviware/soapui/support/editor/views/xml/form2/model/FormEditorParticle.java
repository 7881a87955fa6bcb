/* Stand-in for the workbench's form-view node: one element of a request, by local name. */
package com.eviware.soapui.support.editor.views.xml.form2.model;

public interface FormEditorParticle
{
	String getName();
}
