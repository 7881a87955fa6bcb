/* Stand-in for the host workbench's security test kind that the workbench creates. */
package com.eviware.soapui.security;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public class ProSecurityTest extends SecurityTest
{
	public ProSecurityTest( WsdlTestCase testCase, String id, String name )
	{
		super( testCase, id, name );
	}
}
