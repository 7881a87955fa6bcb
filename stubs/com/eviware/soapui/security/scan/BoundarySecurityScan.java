/* Stand-in for the host workbench's "Boundary Scan" scan: sends values at and beyond the limits of each parameter. */
package com.eviware.soapui.security.scan;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.security.SecurityTest;

public class BoundarySecurityScan extends AbstractSecurityScanWithProperties
{
	public static final String TYPE = "Boundary Scan";

	public BoundarySecurityScan( SecurityTest securityTest, WsdlTestStep testStep )
	{
		super( securityTest, testStep, TYPE );
	}
}
