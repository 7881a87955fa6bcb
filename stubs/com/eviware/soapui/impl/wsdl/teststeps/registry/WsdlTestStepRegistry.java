/* Stand-in for the host workbench's test step registry: the step factories by type. */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WsdlTestStepRegistry
{
	public static final String HTTP_REQUEST = "httprequest";
	public static final String SOAP_REQUEST = "request";
	public static final String DATA_SOURCE = "datasource";
	public static final String DATA_SOURCE_LOOP = "datasourceloop";

	private static final WsdlTestStepRegistry INSTANCE = new WsdlTestStepRegistry();

	private final Map<String, WsdlTestStepFactory> factories = new LinkedHashMap<>();

	private WsdlTestStepRegistry()
	{
		// Only these four step types are registered in this stub, while the workbench's own
		// registry also holds others, such as Groovy script, properties and property transfer
		// steps.
		addFactory( new WsdlTestStepFactory( HTTP_REQUEST, "HTTP Request", RestTestRequestStep::new ) );
		addFactory( new WsdlTestStepFactory( SOAP_REQUEST, "SOAP Request", WsdlTestRequestStep::new ) );
		addFactory( new WsdlTestStepFactory( DATA_SOURCE, "DataSource", WsdlDataSourceTestStep::new ) );
		addFactory( new WsdlTestStepFactory( DATA_SOURCE_LOOP, "DataSource Loop", WsdlDataSourceLoopTestStep::new ) );
	}

	public static WsdlTestStepRegistry getInstance()
	{
		return INSTANCE;
	}

	/** Null for an unknown type. */
	public WsdlTestStepFactory getFactory( String type )
	{
		return factories.get( type );
	}

	public List<WsdlTestStepFactory> getFactories()
	{
		return new ArrayList<>( factories.values() );
	}

	public void addFactory( WsdlTestStepFactory factory )
	{
		factories.put( factory.getType(), factory );
	}
}
