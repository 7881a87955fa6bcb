/* Stand-in for the host workbench's HTTP request test step (type "httprequest"): endpoint, method and body. */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestProperty;

import java.util.Map;

public class RestTestRequestStep extends WsdlTestStep
{
	private final RestTestRequest testRequest;

	public RestTestRequestStep( WsdlTestCase testCase, TestStepConfig config )
	{
		super( testCase, config );
		testRequest = new RestTestRequest( this );
		testRequest.setEndpoint( config.get( "endpoint", "" ) );
		testRequest.setMethod( config.get( "method", "GET" ) );
		testRequest.setRequestContent( config.get( "body", "" ) );
	}

	public RestTestRequest getTestRequest()
	{
		return testRequest;
	}

	@Override
	protected void writeSettings( TestStepConfig config )
	{
		config.set( "endpoint", testRequest.getEndpoint() );
		config.set( "method", testRequest.getMethod() );
		config.set( "body", testRequest.getRequestContent() );
	}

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
