/* Stand-in for the host workbench's report action when reporting is switched off: says so. */
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CreateDisabledReportAction extends AbstractAction
{
	public CreateDisabledReportAction()
	{
		super( "Create Report" );
		putValue( SMALL_ICON, UISupport.createImageIcon( "/report.png" ) );
		putValue( SHORT_DESCRIPTION, "Reporting is disabled" );
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		UISupport.showInfoMessage( "Reporting is disabled (setting \"Disable Reporting\")" );
	}
}
