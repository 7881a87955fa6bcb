/* Stand-in for the platform wizard's test builder: adds a test suite with request steps for the operations or resources of an imported interface. */
package com.eviware.soapui.ui.readydialog.steps.common;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;

import java.util.ArrayList;
import java.util.List;

public class WsdlProjectBuilder
{
	private final WorkspaceImpl workspace;

	public WsdlProjectBuilder( WorkspaceImpl workspace )
	{
		this.workspace = workspace;
	}

	public WorkspaceImpl getWorkspace()
	{
		return workspace;
	}

	public List<WsdlOperation> getOperationsForTest( WsdlInterface[] interfaces )
	{
		List<WsdlOperation> operations = new ArrayList<>();
		for( WsdlInterface iface : interfaces )
			operations.addAll( iface.getOperationList() );
		return operations;
	}

	public List<RestResource> getResourcesForTests( AbstractRestService service )
	{
		return service.getOperationList();
	}

	/**
	 * One SOAP request step per operation (its first request's endpoint and body, else a sample
	 * envelope): all in one test case, or one case each.
	 */
	public List<WsdlTestCase> createWsdlFunctionalTests( boolean singleTest, List<WsdlOperation> operations )
	{
		List<WsdlTestCase> testCases = new ArrayList<>();
		if( operations.isEmpty() )
			return testCases;
		WsdlInterface iface = operations.get( 0 ).getInterface();
		WsdlTestSuite suite = iface.getProject().addNewTestSuite( iface.getName() + " TestSuite" );
		for( WsdlOperation operation : operations )
		{
			WsdlTestCase testCase = singleTest && !testCases.isEmpty() ? testCases.get( 0 ) : suite
					.addNewTestCase( singleTest ? iface.getName() + " TestCase" : operation.getName() + " TestCase" );
			if( !testCases.contains( testCase ) )
				testCases.add( testCase );
			WsdlTestRequestStep step = ( WsdlTestRequestStep )testCase.addTestStep( WsdlTestStepRegistry.SOAP_REQUEST,
					operation.getName() );
			List<WsdlRequest> requests = operation.getRequestList();
			if( requests.isEmpty() )
				step.getTestRequest().setRequestContent( sampleEnvelope( operation.getName() ) );
			else
				copy( requests.get( 0 ), step.getTestRequest() );
		}
		return testCases;
	}

	/**
	 * One HTTP step per resource (its first request's endpoint and method, else GET of the service name and path): all
	 * in one test case, or one case each.
	 */
	public List<WsdlTestCase> createRESTFunctionalTests( boolean singleTest, AbstractRestService service,
			List<RestResource> resources )
	{
		List<WsdlTestCase> testCases = new ArrayList<>();
		if( resources.isEmpty() )
			return testCases;
		WsdlProject project = service.getProject();
		WsdlTestSuite suite = project.addNewTestSuite( service.getName() + " TestSuite" );
		for( RestResource resource : resources )
		{
			WsdlTestCase testCase = singleTest && !testCases.isEmpty() ? testCases.get( 0 ) : suite
					.addNewTestCase( singleTest ? service.getName() + " TestCase" : resource.getName() + " TestCase" );
			if( !testCases.contains( testCase ) )
				testCases.add( testCase );
			RestTestRequestStep step = ( RestTestRequestStep )testCase.addTestStep( WsdlTestStepRegistry.HTTP_REQUEST,
					resource.getName() );
			List<RestRequest> requests = resource.getRequestList();
			if( requests.isEmpty() )
				step.getTestRequest().setEndpoint( service.getName() + resource.getPath() );
			else
				copy( requests.get( 0 ), step.getTestRequest() );
		}
		return testCases;
	}

	private static void copy( AbstractHttpRequest from, AbstractHttpRequest to )
	{
		to.setEndpoint( from.getEndpoint() );
		to.setMethod( from.getMethod() );
		to.setRequestContent( from.getRequestContent() );
	}

	private static String sampleEnvelope( String operation )
	{
		return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">\n   <soapenv:Header/>\n"
				+ "   <soapenv:Body>\n      <" + operation + "/>\n   </soapenv:Body>\n</soapenv:Envelope>";
	}
}
