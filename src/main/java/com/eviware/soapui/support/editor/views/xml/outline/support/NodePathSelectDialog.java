/*
 * Parses an XML string with a namespace-aware DOM parser and shows its elements and their
 * attributes as a fully expanded JTree, leaving out namespace declarations. Selecting a node
 * writes its absolute XPath, preceded by one declare namespace line per namespace used, into an
 * editable field. OK stores the field text, and the blocking modal setVisible call then lets
 * selectNodePath return it. A parse failure shows a single node holding the error message.
 */
package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import net.miginfocom.swing.MigLayout;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Modal picker of a node path in an XML text: selecting a node of the tree writes its XPath
 * (with namespace declarations) into the path field.
 */
public class NodePathSelectDialog extends JDialog
{
	private static final MessageSupport messages = MessageSupport.getMessages( NodePathSelectDialog.class );

	private final JTextField pathField;
	/**
	 * Stays null unless OK is pressed, so Cancel and closing the window both give null.
	 */
	private String result;

	private NodePathSelectDialog( String title, String description, String xml, String initialPath )
	{
		super( UISupport.getMainFrame(), title, true );
		pathField = new JTextField( initialPath == null ? "" : initialPath );

		final JTree tree = new JTree( buildTree( xml ) );
		tree.addTreeSelectionListener( e -> {
			// getNewLeadSelectionPath is null when the selection is cleared, and only NodeEntry
			// nodes update the field, so the parse-error node leaves the text as it was.
			Object last = e.getNewLeadSelectionPath() == null ? null : e.getNewLeadSelectionPath().getLastPathComponent();
			Object entry = last == null ? null : ( ( DefaultMutableTreeNode )last ).getUserObject();
			if( entry instanceof NodeEntry )
				pathField.setText( xpathOf( ( ( NodeEntry )entry ).node ) );
		} );
		// getRowCount grows as rows expand, so this loop opens every level, not just the rows
		// visible at the start.
		for( int i = 0; i < tree.getRowCount(); i++ )
			tree.expandRow( i );

		JButton okButton = new JButton( messages.get( "NodePathSelectDialog.OK" ) );
		okButton.addActionListener( e -> {
			result = pathField.getText();
			dispose();
		} );
		JButton cancelButton = new JButton( messages.get( "NodePathSelectDialog.Cancel" ) );
		cancelButton.addActionListener( e -> dispose() );

		JPanel bottom = new JPanel( new MigLayout( "fillx", "[][grow,fill]", "[]8[]" ) );
		bottom.add( new JLabel( messages.get( "NodePathSelectDialog.Path" ) ) );
		bottom.add( pathField, "wrap" );
		bottom.add( okButton, "span 2, split 2, right" );
		bottom.add( cancelButton );

		JPanel content = new JPanel( new BorderLayout( 0, 8 ) );
		content.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
		content.add( new JLabel( description ), BorderLayout.NORTH );
		content.add( new JScrollPane( tree ), BorderLayout.CENTER );
		content.add( bottom, BorderLayout.SOUTH );
		setContentPane( content );
		getRootPane().setDefaultButton( okButton );
		setSize( 500, 500 );
		setLocationRelativeTo( getOwner() );
	}

	/**
	 * Shows the dialog; returns the path text on OK, null on cancel.
	 */
	public static String selectNodePath( String title, String description, String xml, String initialPath,
			PathLanguage pathLanguage )
	{
		NodePathSelectDialog dialog = new NodePathSelectDialog( title, description, xml, initialPath );
		// setVisible blocks until the modal dialog is disposed, so result is read only after OK or
		// Cancel.
		dialog.setVisible( true );
		return dialog.result;
	}

	private static DefaultMutableTreeNode buildTree( String xml )
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness is needed for the getNamespaceURI and getLocalName values that
			// xpathOf and sameName use.
			factory.setNamespaceAware( true );
			Document document = factory.newDocumentBuilder().parse( new InputSource( new StringReader( xml ) ) );
			return buildNode( document.getDocumentElement() );
		}
		catch( Exception e )
		{
			return new DefaultMutableTreeNode( messages.get( "NodePathSelectDialog.ParseError", e.getMessage() ) );
		}
	}

	private static DefaultMutableTreeNode buildNode( Element element )
	{
		DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode( new NodeEntry( element ) );
		NamedNodeMap attributes = element.getAttributes();
		for( int i = 0; i < attributes.getLength(); i++ )
		{
			Node attribute = attributes.item( i );
			// xmlns attributes are namespace declarations, not data, so they get no tree node.
			if( !XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals( attribute.getNamespaceURI() ) )
				treeNode.add( new DefaultMutableTreeNode( new NodeEntry( attribute ) ) );
		}
		for( Node child = element.getFirstChild(); child != null; child = child.getNextSibling() )
		{
			if( child instanceof Element )
				treeNode.add( buildNode( ( Element )child ) );
		}
		return treeNode;
	}

	/**
	 * Absolute XPath of an element or attribute; positions are added where siblings share the
	 * name, and every namespace used gets a declaration.
	 */
	static String xpathOf( Node node )
	{
		Map<String, String> prefixes = new LinkedHashMap<String, String>();
		StringBuilder path = new StringBuilder();
		Node current = node;
		// An attribute adds the last step, and the walk continues from its owner element, because
		// an attribute's parent node is null in DOM.
		if( node instanceof Attr )
		{
			path.append( "/@" ).append( qualifiedName( node, prefixes ) );
			current = ( ( Attr )node ).getOwnerElement();
		}
		// The walk stops at the Document node, which is not an Element, so the path is always
		// absolute.
		while( current instanceof Element )
		{
			StringBuilder step = new StringBuilder( "/" ).append( qualifiedName( current, prefixes ) );
			int position = 0;
			int count = 0;
			// Counts same-named element siblings and records this element's 1-based position: the
			// second of three item siblings gets /item[2], and a lone item or the root element
			// gets no predicate.
			for( Node sibling = current.getParentNode().getFirstChild(); sibling != null; sibling = sibling.getNextSibling() )
			{
				if( sibling instanceof Element && sameName( sibling, current ) )
				{
					count++;
					if( sibling == current )
						position = count;
				}
			}
			if( count > 1 )
				step.append( '[' ).append( position ).append( ']' );
			path.insert( 0, step );
			current = current.getParentNode();
		}
		StringBuilder declarations = new StringBuilder();
		// Prefixes are declared in first-use order; for <a:root
		// xmlns:a="urn:x"><a:item/></a:root>, choosing the item yields declare namespace
		// a='urn:x'; followed by /a:root/a:item.
		for( Map.Entry<String, String> entry : prefixes.entrySet() )
			declarations.append( "declare namespace " ).append( entry.getValue() ).append( "='" ).append( entry.getKey() )
					.append( "';\n" );
		return declarations.append( path ).toString();
	}

	private static boolean sameName( Node a, Node b )
	{
		// String.valueOf turns a missing namespace into "null" on both sides, so two names without
		// a namespace compare equal without a null check.
		return localName( a ).equals( localName( b ) ) && String.valueOf( a.getNamespaceURI() ).equals( String.valueOf( b.getNamespaceURI() ) );
	}

	private static String localName( Node node )
	{
		return node.getLocalName() == null ? node.getNodeName() : node.getLocalName();
	}

	private static String qualifiedName( Node node, Map<String, String> prefixes )
	{
		String uri = node.getNamespaceURI();
		if( uri == null || uri.isEmpty() )
			return localName( node );
		String prefix = prefixes.get( uri );
		// Each URI gets one prefix per path, reusing the document's own prefix unless it is
		// missing or already taken; <root xmlns="urn:x"> therefore becomes ns1:root.
		if( prefix == null )
		{
			prefix = node.getPrefix();
			if( prefix == null || prefixes.containsValue( prefix ) )
				prefix = "ns" + ( prefixes.size() + 1 );
			prefixes.put( uri, prefix );
		}
		return prefix + ":" + localName( node );
	}

	private static final class NodeEntry
	{
		private final Node node;

		private NodeEntry( Node node )
		{
			this.node = node;
		}

		@Override
		public String toString()
		{
			// Attributes show name and value, and an element shows its text only when it has no
			// child elements and the trimmed text is not empty, so <id> 7 </id> displays as "id =
			// 7".
			if( node instanceof Attr )
				return "@" + node.getNodeName() + " = " + node.getNodeValue();
			boolean hasElements = false;
			for( Node child = node.getFirstChild(); child != null; child = child.getNextSibling() )
				hasElements |= child instanceof Element;
			String text = node.getTextContent() == null ? "" : node.getTextContent().trim();
			return hasElements || text.isEmpty() ? node.getNodeName() : node.getNodeName() + " = " + text;
		}
	}
}
