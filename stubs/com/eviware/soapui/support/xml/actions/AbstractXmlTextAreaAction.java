/* Stand-in base of the workbench's XML editor actions: an action on one syntax text area. */
package com.eviware.soapui.support.xml.actions;

import javax.swing.AbstractAction;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public abstract class AbstractXmlTextAreaAction extends AbstractAction
{
	protected final RSyntaxTextArea textArea;

	protected AbstractXmlTextAreaAction( RSyntaxTextArea textArea, String title )
	{
		super( title );
		this.textArea = textArea;
	}
}
