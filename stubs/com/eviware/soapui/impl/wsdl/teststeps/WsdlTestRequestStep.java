/* Stand-in for the host workbench's SOAP request test step (type "request"): an XML request POSTed to an endpoint. */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestProperty;

import java.util.Map;

public class WsdlTestRequestStep extends WsdlTestStep
{
	private final WsdlTestRequest testRequest;

	public WsdlTestRequestStep( WsdlTestCase testCase, TestStepConfig config )
	{
		super( testCase, config );
		testRequest = new WsdlTestRequest( this );
		testRequest.setEndpoint( config.get( "endpoint", "" ) );
		testRequest.setRequestContent( config.get( "body", "" ) );
	}

	public WsdlTestRequest getTestRequest()
	{
		return testRequest;
	}

	@Override
	protected void writeSettings( TestStepConfig config )
	{
		config.set( "endpoint", testRequest.getEndpoint() );
		config.set( "body", testRequest.getRequestContent() );
	}

	/** "Request" gives the request XML. */
	@Override
	public Map<String, TestProperty> getProperties()
	{
		Map<String, TestProperty> properties = super.getProperties();
		properties.put( "Endpoint", property( "Endpoint", testRequest.getEndpoint() ) );
		properties.put( "Request", property( "Request", testRequest.getRequestContent() ) );
		return properties;
	}

	@Override
	public AbstractHttpRequest getHttpRequest()
	{
		return testRequest;
	}
}
