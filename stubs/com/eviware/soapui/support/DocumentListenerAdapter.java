/* Stand-in for the workbench's document listener adapter: every change calls update( document ). */
package com.eviware.soapui.support;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public abstract class DocumentListenerAdapter implements DocumentListener
{
	public void insertUpdate( DocumentEvent e )
	{
		update( e.getDocument() );
	}

	public void removeUpdate( DocumentEvent e )
	{
		update( e.getDocument() );
	}

	public void changedUpdate( DocumentEvent e )
	{
		update( e.getDocument() );
	}

	public void update( Document document )
	{
	}

	protected static String getText( Document document )
	{
		try
		{
			return document.getText( 0, document.getLength() );
		}
		catch( BadLocationException e )
		{
			return "";
		}
	}
}
