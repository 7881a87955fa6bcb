/* Stand-in for the workbench's form-view container: sibling elements of one name (a repeated element); builds particles from DOM elements. */
package com.eviware.soapui.support.editor.views.xml.form2.xml;

import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.LeafEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.SequenceEditorParticle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ContainerXmlEditorParticle implements FormEditorParticle
{
	private final String name;
	private final List<FormEditorParticle> particles;

	public ContainerXmlEditorParticle( String name, List<FormEditorParticle> particles )
	{
		this.name = name;
		this.particles = particles;
	}

	public String getName()
	{
		return name;
	}

	public int getCount()
	{
		return particles.size();
	}

	public FormEditorParticle get( int index )
	{
		return particles.get( index );
	}

	/**
	 * An element without child elements is a leaf; else a sequence of its children grouped by name,
	 * a repeated name becoming a container.
	 */
	public static FormEditorParticle build( Element element )
	{
		Map<String, List<Element>> byName = new LinkedHashMap<>();
		for( Node child = element.getFirstChild(); child != null; child = child.getNextSibling() )
			if( child instanceof Element childElement )
				byName.computeIfAbsent( localName( childElement ), n -> new ArrayList<>() ).add( childElement );
		if( byName.isEmpty() )
			return new LeafEditorParticle( localName( element ), element.getTextContent() );
		List<FormEditorParticle> particles = new ArrayList<>();
		for( Map.Entry<String, List<Element>> entry : byName.entrySet() )
		{
			if( entry.getValue().size() == 1 )
				particles.add( build( entry.getValue().get( 0 ) ) );
			else
			{
				List<FormEditorParticle> repeated = new ArrayList<>();
				for( Element e : entry.getValue() )
					repeated.add( build( e ) );
				particles.add( new ContainerXmlEditorParticle( entry.getKey(), repeated ) );
			}
		}
		return new SequenceEditorParticle( localName( element ), particles );
	}

	private static String localName( Element element )
	{
		return element.getLocalName() != null ? element.getLocalName() : element.getTagName().replaceFirst( ".*:", "" );
	}
}
