/* Stand-in for the workbench's form-view leaf: an element without child elements, holding a value. */
package com.eviware.soapui.support.editor.views.xml.form2.model;

public class LeafEditorParticle implements FormEditorParticle
{
	private final String name;
	private final String value;

	public LeafEditorParticle( String name, String value )
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
}
