/* Stand-in for the workbench's load action: replaces the editor text with a chosen file's content (UTF-8). */
package com.eviware.soapui.support.xml.actions;

import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class LoadXmlTextAreaAction extends AbstractXmlTextAreaAction
{
	public LoadXmlTextAreaAction( RSyntaxTextArea textArea, String title )
	{
		super( textArea, title );
	}

	public void actionPerformed( ActionEvent e )
	{
		File file = UISupport.chooseFile( "Load Editor Content", false );
		if( file == null )
			return;
		try
		{
			textArea.setText( new String( Files.readAllBytes( file.toPath() ), StandardCharsets.UTF_8 ) );
			textArea.setCaretPosition( 0 );
		}
		catch( IOException ex )
		{
			UISupport.showErrorMessage( "Could not load " + file + ": " + ex.getMessage() );
		}
	}
}
