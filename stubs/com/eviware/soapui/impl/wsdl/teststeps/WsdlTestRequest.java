/* Stand-in for the host workbench's SOAP request of a SOAP request test step. */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.wsdl.WsdlRequest;

public class WsdlTestRequest extends WsdlRequest
{
	public WsdlTestRequest( WsdlTestRequestStep testStep )
	{
		super( testStep, null, testStep.getName() );
	}

	public WsdlTestRequestStep getTestStep()
	{
		return ( WsdlTestRequestStep )getParent();
	}
}
