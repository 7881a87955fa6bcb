/* Stand-in for the host workbench's "remove parameter" action: removes the selected rows. */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RemoveParameterAction extends AbstractAction
{
	private final SecurityCheckedParametersTablePanel panel;

	public RemoveParameterAction( SecurityCheckedParametersTablePanel panel )
	{
		this.panel = panel;
		putValue( SMALL_ICON, UISupport.createImageIcon( "/delete.png" ) );
		putValue( SHORT_DESCRIPTION, "Removes the selected parameters" );
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		int[] rows = panel.table.getSelectedRows();
		for( int i = rows.length - 1; i >= 0; i-- )
			panel.model.removeRow( panel.table.convertRowIndexToModel( rows[i] ) );
	}
}
