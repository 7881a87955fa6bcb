/* Stand-in for the host workbench's "copy parameter" action: adds a copy of the selected row under a new label. */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.model.security.SecurityParametersTableModel;
import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CopyParameterAction extends AbstractAction
{
	private final SecurityCheckedParametersTablePanel panel;

	public CopyParameterAction( SecurityCheckedParametersTablePanel panel )
	{
		this.panel = panel;
		putValue( SMALL_ICON, UISupport.createImageIcon( "/copy.png" ) );
		putValue( SHORT_DESCRIPTION, "Copies the selected parameter" );
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		int row = panel.table.getSelectedRow();
		if( row < 0 )
			return;
		SecurityParametersTableModel.Parameter p = panel.model.getParameterAt( panel.table.convertRowIndexToModel( row ) );
		String label = UISupport.prompt( "Label of the copy", "Copy Parameter", p.label + " copy" );
		if( label != null && !panel.model.addParameter( label.trim(), p.name, p.path ) )
			UISupport.showErrorMessage( "There is already a parameter labelled " + label );
	}
}
