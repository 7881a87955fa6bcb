/* Stand-in for the workbench's format action: pretty-prints the editor's XML; non-XML stays unchanged. */
package com.eviware.soapui.support.xml.actions;

import java.awt.event.ActionEvent;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class FormatXmlAction extends AbstractXmlTextAreaAction
{
	public FormatXmlAction( RSyntaxTextArea textArea, String title )
	{
		super( textArea, title );
	}

	public void actionPerformed( ActionEvent e )
	{
		try
		{
			XmlObject xml = XmlObject.Factory.parse( textArea.getText() );
			textArea.setText( xml.xmlText( new XmlOptions().setSavePrettyPrint().setSavePrettyPrintIndent( 3 ) ) );
			textArea.setCaretPosition( 0 );
		}
		catch( XmlException ex )
		{
			// not XML: left as it is
		}
	}
}
