/* Stand-in for the host workbench's "clone parameters" action: copies a scan's parameters to the other scans of its step. */
package com.eviware.soapui.security.actions;

import com.eviware.soapui.model.security.SecurityParametersTableModel;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CloneParametersAction extends AbstractAction
{
	private final AbstractSecurityScanWithProperties scan;

	public CloneParametersAction( AbstractSecurityScanWithProperties scan )
	{
		this.scan = scan;
		putValue( SMALL_ICON, UISupport.createImageIcon( "/clone.png" ) );
		putValue( SHORT_DESCRIPTION, "Clones the parameters to the other scans of this test step" );
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		int copied = 0;
		for( AbstractSecurityScanWithProperties other : scan.getSecurityTest().getSecurityScansForStep( scan.getTestStep() ) )
		{
			if( other == scan )
				continue;
			for( SecurityParametersTableModel.Parameter p : scan.getParameterHolder().getParameters() )
			{
				if( other.getParameterHolder().addParameter( p.label, p.name, p.path ) )
					copied++;
			}
		}
		UISupport.showInfoMessage( copied + " parameters cloned" );
	}
}
