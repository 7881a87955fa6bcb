/* Stand-in for the host workbench's HTTP request of an HTTP request test step. */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.rest.RestRequest;

public class RestTestRequest extends RestRequest
{
	public RestTestRequest( RestTestRequestStep testStep )
	{
		super( testStep, null, testStep.getName() );
	}

	public RestTestRequestStep getTestStep()
	{
		return ( RestTestRequestStep )getParent();
	}
}
