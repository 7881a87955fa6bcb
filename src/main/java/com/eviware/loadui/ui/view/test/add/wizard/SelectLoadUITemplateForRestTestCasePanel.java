/*
 * Produces the load test's target from the REST service an earlier step stored in the wizard
 * context. A project builder generates functional test cases for the service's resources, and the
 * first one is used. Every failure shows one error message and returns null.
 */
package com.eviware.loadui.ui.view.test.add.wizard;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.steps.common.WsdlProjectBuilder;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Template step after the URL step: the load test targets a functional test case made for the REST
 * service that step left in the wizard context under "__IMPORTED_APIS".
 */
public class SelectLoadUITemplateForRestTestCasePanel extends SelectLoadUITemplateAbstractPanel
{
	private static final MessageSupport messages = MessageSupport.getMessages( SelectLoadUITemplateForRestTestCasePanel.class );
	static final String IMPORTED_APIS = "__IMPORTED_APIS";

	@Override
	protected WsdlTestCase createTestCase()
	{
		// Declared before the try so the catch can remove the service's project from the
		// workspace; it stays null when no service was found, and then nothing is removed.
		WsdlProject project = null;
		try
		{
			AbstractRestService restService = findRestService( getContext().get( IMPORTED_APIS ) );
			project = restService.getProject();
			WsdlProjectBuilder builder = new WsdlProjectBuilder( getWorkspace() );
			List<WsdlTestCase> testCases = builder.createRESTFunctionalTests( true, restService,
					builder.getResourcesForTests( restService ) );
			if( testCases != null && !testCases.isEmpty() )
				return testCases.get( 0 );
			// Turns an empty or null result into the same failure path as any thrown exception.
			throw new IllegalStateException( "no test case" );
		}
		catch( Exception e )
		{
			UISupport.showErrorMessage( messages.get( "SelectLoadUITemplateForRestTestCasePanel.FailMessage" ) );
			if( project != null )
				getWorkspace().removeProject( project );
		}
		return null;
	}

	private static AbstractRestService findRestService( Object imported )
	{
		// A lone value is wrapped so that a collection and a single service are searched the same
		// way; a null value becomes a one-element set holding null, which matches nothing, so the
		// method throws.
		Collection<?> apis = imported instanceof Collection ? ( Collection<?> )imported : Collections.singleton( imported );
		for( Object api : apis )
		{
			if( api instanceof AbstractRestService )
				return ( AbstractRestService )api;
		}
		throw new IllegalStateException( "no REST service" );
	}
}
