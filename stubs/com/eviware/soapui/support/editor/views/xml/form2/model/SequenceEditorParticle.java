/* Stand-in for the workbench's form-view sequence: an element whose children are distinct elements in order. */
package com.eviware.soapui.support.editor.views.xml.form2.model;

import java.util.List;

public class SequenceEditorParticle implements FormEditorParticle
{
	private final String name;
	private final List<FormEditorParticle> particles;

	public SequenceEditorParticle( String name, List<FormEditorParticle> particles )
	{
		this.name = name;
		this.particles = particles;
	}

	public String getName()
	{
		return name;
	}

	public List<FormEditorParticle> getParticles()
	{
		return particles;
	}
}
