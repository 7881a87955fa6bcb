/* Stand-in for the workbench's go-to-line action: asks a line number and moves the caret to its start. */
package com.eviware.soapui.support.xml.actions;

import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class GoToLineAction extends AbstractXmlTextAreaAction
{
	public GoToLineAction( RSyntaxTextArea textArea, String title )
	{
		super( textArea, title );
	}

	public void actionPerformed( ActionEvent e )
	{
		String answer = UISupport.prompt( "Enter line number (1.." + textArea.getLineCount() + ")", "Go To Line",
				String.valueOf( textArea.getCaretLineNumber() + 1 ) );
		if( answer == null )
			return;
		try
		{
			int line = Integer.parseInt( answer.trim() );
			if( line >= 1 && line <= textArea.getLineCount() )
			{
				textArea.setCaretPosition( textArea.getLineStartOffset( line - 1 ) );
				textArea.requestFocusInWindow();
			}
		}
		catch( NumberFormatException | BadLocationException ex )
		{
			// invalid input is ignored
		}
	}
}
