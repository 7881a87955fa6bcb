/* Stand-in for the host workbench's icon table: the icon resource path of each kind of model item. */
package com.eviware.soapui.model.util;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.load.LoadTestScenarioModelItem;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.SecurityTest;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModelItemIconFactory
{
	/** Checked in order, so subtypes come before their supertypes. */
	private static final Map<Class<?>, String> PATHS = new LinkedHashMap<>();

	static
	{
		PATHS.put( WorkspaceImpl.class, "/workspace.png" );
		PATHS.put( Project.class, "/project.png" );
		PATHS.put( WsdlInterface.class, "/interface.png" );
		PATHS.put( AbstractRestService.class, "/rest_service.png" );
		PATHS.put( WsdlOperation.class, "/operation.png" );
		PATHS.put( RestResource.class, "/rest_resource.png" );
		PATHS.put( AbstractHttpRequest.class, "/request.png" );
		PATHS.put( WsdlTestSuite.class, "/testsuite.png" );
		PATHS.put( WsdlTestCase.class, "/testcase.png" );
		PATHS.put( RestTestRequestStep.class, "/http_request_step.png" );
		PATHS.put( WsdlTestRequestStep.class, "/soap_request_step.png" );
		PATHS.put( WsdlDataSourceTestStep.class, "/datasource.png" );
		PATHS.put( WsdlDataSourceLoopTestStep.class, "/datasource_loop.png" );
		PATHS.put( TestStep.class, "/teststep.png" );
		PATHS.put( LoadTest.class, "/loadtest.png" );
		PATHS.put( LoadTestModelItem.class, "/loadui_test.png" );
		PATHS.put( LoadTestScenarioModelItem.class, "/scenario.png" );
		PATHS.put( MockService.class, "/mock_service.png" );
		PATHS.put( SecurityTest.class, "/security_test.png" );
	}

	public static String getIconPath( Class<?> type )
	{
		for( Map.Entry<Class<?>, String> entry : PATHS.entrySet() )
		{
			if( entry.getKey().isAssignableFrom( type ) )
				return entry.getValue();
		}
		return "/modelitem.png";
	}
}
