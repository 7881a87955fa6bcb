/* Stand-in for the host workbench's "add parameter" action of the checked-parameters panel. */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AddNewParameterAction extends AbstractAction
{
	private final SecurityCheckedParametersTablePanel panel;

	public AddNewParameterAction( SecurityCheckedParametersTablePanel panel )
	{
		this.panel = panel;
		putValue( SMALL_ICON, UISupport.createImageIcon( "/add.png" ) );
		putValue( SHORT_DESCRIPTION, "Adds a parameter to the security scan" );
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		SecurityCheckedParametersTablePanel.ParameterDialog dialog = panel.getDialog();
		if( !dialog.show( null, "", "" ) )
			return;
		String label = dialog.getValue( SecurityCheckedParametersTablePanel.LABEL ).trim();
		if( label.isEmpty() || dialog.getValue( SecurityCheckedParametersTablePanel.PARAMETER_NAME ) == null )
			UISupport.showErrorMessage( "A parameter needs a property and a label" );
		else if( !panel.model.addParameter( label, dialog.getValue( SecurityCheckedParametersTablePanel.PARAMETER_NAME ),
				dialog.getValue( SecurityCheckedParametersTablePanel.PATH ) ) )
			UISupport.showErrorMessage( "There is already a parameter labelled " + label );
	}
}
