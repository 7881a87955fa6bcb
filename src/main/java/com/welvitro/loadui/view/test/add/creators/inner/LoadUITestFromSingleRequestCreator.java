/*
 * Target choice that builds a new test case from one interface request. The request is picked in a
 * definition tree that buildUI creates. Any node that is not a Request counts as no selection.
 * createTestCaseFromRequest makes a test case in a suite found or added by a localised name, and
 * remembers the last request and its test case.
 */
package com.welvitro.loadui.view.test.add.creators.inner;

import com.eviware.loadui.ui.view.scenarioTarget.common.DefinitionTree;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.support.MessageSupport;

import java.awt.Component;
import java.util.function.Supplier;

/**
 * Targets a new test case holding one request step copied from a request of the project's
 * interfaces, picked in a DefinitionTree.
 */
public class LoadUITestFromSingleRequestCreator extends LoadUITestTargetCreator
{
	private static final MessageSupport messages = MessageSupport.getMessages( LoadUITestFromSingleRequestCreator.class );

	private DefinitionTree definitionTree;
	private Request lastRequest;
	private WsdlTestCase lastTestCase;

	public LoadUITestFromSingleRequestCreator( WsdlProject project, Supplier<String> testNameSupplier )
	{
		super( project, testNameSupplier );
	}

	@Override
	public Component buildUI()
	{
		definitionTree = new DefinitionTree( project );
		listenToTree( definitionTree );
		return definitionTree;
	}

	public Request getSelectedRequest()
	{
		Object selected = getSelectedObject( definitionTree );
		return selected instanceof Request ? ( Request )selected : null;
	}

	@Override
	public boolean hasSelection()
	{
		return getSelectedRequest() != null;
	}

	/**
	 * Adds a test case with one step sending the selected request (once per request: asking again
	 * for the same request gives the same test case).
	 */
	@Override
	public WsdlTestCase createTestCaseFromRequest()
	{
		Request request = getSelectedRequest();
		if( request == null )
			return null;
		// Only the last request and its test case are remembered. Example: picking A and creating
		// gives test case A; creating again for A returns it unchanged; picking B, then A again,
		// adds a second test case for A.
		if( request == lastRequest && lastTestCase != null )
			return lastTestCase;

		String suiteName = messages.get( "LoadUITestFromSingleRequestCreator.TestSuiteName" );
		WsdlTestSuite suite = project.getTestSuiteByName( suiteName );
		// The suite is looked up by its localised name and added only when missing, so later test
		// cases join the same suite.
		if( suite == null )
			suite = project.addNewTestSuite( suiteName );
		WsdlTestCase testCase = suite.addNewTestCase( messages.get( "LoadUITestFromSingleRequestCreator.TestCaseName",
				request.getName() ) );
		// REST requests become HTTP request steps; every other request type becomes a SOAP request
		// step.
		String stepType = request instanceof RestRequest ? WsdlTestStepRegistry.HTTP_REQUEST : WsdlTestStepRegistry.SOAP_REQUEST;
		WsdlTestStep step = testCase.addTestStep( stepType, request.getName() );
		// Endpoint, method and body are copied only when the source is an AbstractHttpRequest and
		// the new step exposes an HTTP request; otherwise the step keeps the defaults it was
		// created with.
		if( request instanceof AbstractHttpRequest && step.getHttpRequest() != null )
		{
			AbstractHttpRequest source = ( AbstractHttpRequest )request;
			step.getHttpRequest().setEndpoint( source.getEndpoint() );
			step.getHttpRequest().setMethod( source.getMethod() );
			step.getHttpRequest().setRequestContent( source.getRequestContent() );
		}
		lastRequest = request;
		lastTestCase = testCase;
		return testCase;
	}
}
