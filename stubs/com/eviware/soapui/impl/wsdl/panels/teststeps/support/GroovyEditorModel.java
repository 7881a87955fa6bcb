/* Stand-in for the host workbench's script editor model: a named script text. */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class GroovyEditorModel
{
	private final String name;
	private String script = "";

	public GroovyEditorModel( String name )
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public String getScript()
	{
		return script;
	}

	public void setScript( String script )
	{
		this.script = script == null ? "" : script;
	}

	/** Shows the script in the editor and keeps the script in step with the editor's text. */
	public void bind( final JTextComponent editor )
	{
		editor.setText( script );
		editor.getDocument().addDocumentListener( new DocumentListener()
		{
			@Override
			public void insertUpdate( DocumentEvent e )
			{
				setScript( editor.getText() );
			}

			@Override
			public void removeUpdate( DocumentEvent e )
			{
				setScript( editor.getText() );
			}

			@Override
			public void changedUpdate( DocumentEvent e )
			{
				setScript( editor.getText() );
			}
		} );
	}
}
