/* Stand-in for the host workbench's parameter extractor: one checked parameter per request parameter of a step. */
package com.eviware.soapui.security.support;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.security.SecurityParametersTableModel;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;

import java.io.StringReader;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class ParameterExtractor
{
	/** Adds a row per leaf element of each XML-valued property and per query parameter of an HTTP request. */
	public static void extract( TestStep testStep, SecurityParametersTableModel model )
	{
		WsdlTestStep step = ( WsdlTestStep )testStep;
		for( Map.Entry<String, TestProperty> property : step.getProperties().entrySet() )
		{
			Element root = parse( property.getValue().getValue() );
			if( root != null )
				addLeaves( root, property.getKey(), model );
		}
		if( step.getHttpRequest() instanceof RestRequest )
		{
			for( String name : ( ( RestRequest )step.getHttpRequest() ).getParameterNames() )
				model.addParameter( name, "Endpoint", "" );
		}
	}

	private static Element parse( String value )
	{
		if( value == null || !value.trim().startsWith( "<" ) )
			return null;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware( true );
			return factory.newDocumentBuilder().parse( new InputSource( new StringReader( value ) ) ).getDocumentElement();
		}
		catch( Exception e )
		{
			return null;
		}
	}

	private static void addLeaves( Element element, String propertyName, SecurityParametersTableModel model )
	{
		boolean leaf = true;
		for( Node n = element.getFirstChild(); n != null; n = n.getNextSibling() )
		{
			if( n instanceof Element )
			{
				leaf = false;
				addLeaves( ( Element )n, propertyName, model );
			}
		}
		if( leaf )
		{
			String local = element.getLocalName();
			String uri = element.getNamespaceURI();
			model.addParameter( local, propertyName, uri == null ? "//" + local : "declare namespace ns='" + uri + "';//ns:"
					+ local );
		}
	}
}
