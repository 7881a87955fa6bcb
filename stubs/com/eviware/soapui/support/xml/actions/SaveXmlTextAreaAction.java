/* Stand-in for the workbench's save action: writes the editor text (UTF-8) to a chosen file. */
package com.eviware.soapui.support.xml.actions;

import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class SaveXmlTextAreaAction extends AbstractXmlTextAreaAction
{
	public SaveXmlTextAreaAction( RSyntaxTextArea textArea, String title )
	{
		super( textArea, title );
	}

	public void actionPerformed( ActionEvent e )
	{
		File file = UISupport.chooseFile( "Save Editor Content", true );
		if( file == null )
			return;
		try
		{
			Files.write( file.toPath(), textArea.getText().getBytes( StandardCharsets.UTF_8 ) );
		}
		catch( IOException ex )
		{
			UISupport.showErrorMessage( "Could not save " + file + ": " + ex.getMessage() );
		}
	}
}
