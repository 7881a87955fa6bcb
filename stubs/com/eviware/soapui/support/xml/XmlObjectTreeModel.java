/* Stand-in for the workbench's XML tree model: evaluates an XPath (with "declare namespace p='uri';" prefixes) on a document and yields one node per match. */
package com.eviware.soapui.support.xml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlObjectTreeModel
{
	private static final Pattern DECLARATION = Pattern
			.compile( "\\s*declare\\s+namespace\\s+([\\w.-]+)\\s*=\\s*['\"]([^'\"]*)['\"]\\s*;" );

	private final XmlObject xmlObject;

	public XmlObjectTreeModel( XmlObject xmlObject )
	{
		this.xmlObject = xmlObject;
	}

	/**
	 * The matches of the path in document order; empty if none or if the path is invalid.
	 */
	public XmlTreeNode[] selectTreeNodes( String xpath )
	{
		Map<String, String> namespaces = new HashMap<>();
		Matcher matcher = DECLARATION.matcher( xpath );
		int end = 0;
		while( matcher.find( end ) && matcher.start() == end )
		{
			namespaces.put( matcher.group( 1 ), matcher.group( 2 ) );
			end = matcher.end();
		}
		XPath evaluator = XPathFactory.newInstance().newXPath();
		evaluator.setNamespaceContext( new NamespaceContext()
		{
			public String getNamespaceURI( String prefix )
			{
				return namespaces.getOrDefault( prefix, XMLConstants.NULL_NS_URI );
			}

			public String getPrefix( String uri )
			{
				return null;
			}

			public Iterator<String> getPrefixes( String uri )
			{
				return null;
			}
		} );
		try
		{
			NodeList matches = ( NodeList )evaluator.evaluate( xpath.substring( end ).trim(), xmlObject.getDomNode(),
					XPathConstants.NODESET );
			XmlTreeNode[] nodes = new XmlTreeNode[matches.getLength()];
			for( int i = 0; i < nodes.length; i++ )
				nodes[i] = new XmlTreeNode( matches.item( i ) );
			return nodes;
		}
		catch( XPathExpressionException e )
		{
			return new XmlTreeNode[0];
		}
	}

	public static class XmlTreeNode
	{
		private final Node domNode;

		public XmlTreeNode( Node domNode )
		{
			this.domNode = domNode;
		}

		/**
		 * The qualified name with its prefix, e.g. "soap:Body".
		 */
		public String getNodeName()
		{
			return domNode.getNodeName();
		}

		public Node getDomNode()
		{
			return domNode;
		}
	}
}
