/* Stand-in for the host workbench's security test report: the scans and checked parameters of a security test. */
package com.eviware.soapui.reporting.reports.security;

import com.eviware.soapui.model.security.SecurityParametersTableModel;
import com.eviware.soapui.reporting.Report;
import com.eviware.soapui.security.ProSecurityTest;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;

public class SecurityTestCaseReport extends Report
{
	private ProSecurityTest securityTest;

	public SecurityTestCaseReport( ProSecurityTest securityTest )
	{
		super( "Security test " + securityTest.getName() );
		this.securityTest = securityTest;
	}

	/** Refills the report from the security test. */
	@Override
	public void update()
	{
		if( securityTest == null )
			return;
		setTitle( "Security test " + securityTest.getName() + " of test case " + securityTest.getTestCase().getName() );
		clear();
		for( AbstractSecurityScanWithProperties scan : securityTest.getSecurityScanList() )
		{
			addSection( scan.getName() + " on " + scan.getTestStep().getName() );
			for( SecurityParametersTableModel.Parameter p : scan.getParameterHolder().getParameters() )
				addLine( p.label + ": " + p.name + " " + p.path );
		}
	}

	public void release()
	{
		securityTest = null;
	}
}
