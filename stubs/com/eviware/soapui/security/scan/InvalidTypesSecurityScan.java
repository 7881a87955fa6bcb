/* Stand-in for the host workbench's "Invalid Types" scan: sends values of other types than each parameter expects. */
package com.eviware.soapui.security.scan;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.security.SecurityTest;

public class InvalidTypesSecurityScan extends AbstractSecurityScanWithProperties
{
	public static final String TYPE = "Invalid Types";

	public InvalidTypesSecurityScan( SecurityTest securityTest, WsdlTestStep testStep )
	{
		super( securityTest, testStep, TYPE );
	}
}
