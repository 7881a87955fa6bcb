/* Stand-in for the workbench's script editor panel: a Groovy syntax text area in a scroll pane. */
package com.eviware.soapui.support.components;

import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

public class GroovyEditorComponent extends JPanel
{
	private final RSyntaxTextArea editor = new RSyntaxTextArea( 10, 60 );

	public GroovyEditorComponent()
	{
		this( "" );
	}

	public GroovyEditorComponent( String script )
	{
		super( new BorderLayout() );
		editor.setSyntaxEditingStyle( SyntaxConstants.SYNTAX_STYLE_GROOVY );
		editor.setFont( UISupport.getEditorFont() );
		editor.setText( script == null ? "" : script );
		add( new RTextScrollPane( editor ), BorderLayout.CENTER );
	}

	public RSyntaxTextArea getEditor()
	{
		return editor;
	}
}
