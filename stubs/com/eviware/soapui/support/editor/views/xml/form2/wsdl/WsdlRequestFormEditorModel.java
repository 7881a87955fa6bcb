/* Stand-in for the workbench's SOAP request form model: the particle tree of the request's payload (the SOAP body's first element, else the document element). */
package com.eviware.soapui.support.editor.views.xml.form2.wsdl;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.SequenceEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.xml.ContainerXmlEditorParticle;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class WsdlRequestFormEditorModel
{
	private final WsdlTestRequest request;
	private String xml;

	public WsdlRequestFormEditorModel( WsdlTestRequest request )
	{
		this.request = request;
		this.xml = request.getRequestContent();
	}

	public void setXml( String xml )
	{
		this.xml = xml;
	}

	/**
	 * The payload's particles; an empty sequence named after the request when there is no XML.
	 */
	public FormEditorParticle getRootParticle()
	{
		Element payload = payloadOf( xml );
		return payload == null ? new SequenceEditorParticle( request.getName(), new ArrayList<>() )
				: ContainerXmlEditorParticle.build( payload );
	}

	/**
	 * The first element inside a SOAP Body, else the document element; null for no or bad XML.
	 */
	public static Element payloadOf( String xml )
	{
		if( xml == null || xml.trim().isEmpty() )
			return null;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware( true );
			Element root = factory.newDocumentBuilder().parse( new InputSource( new StringReader( xml ) ) )
					.getDocumentElement();
			for( Node child = root.getFirstChild(); child != null; child = child.getNextSibling() )
				if( child instanceof Element body && "Body".equals( body.getLocalName() ) )
				{
					for( Node part = body.getFirstChild(); part != null; part = part.getNextSibling() )
						if( part instanceof Element payload )
							return payload;
					return null;
				}
			return root;
		}
		catch( Exception e )
		{
			return null;
		}
	}
}
