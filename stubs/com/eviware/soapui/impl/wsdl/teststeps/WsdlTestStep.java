/* Stand-in for the host workbench's test step base: a named, typed step of a test case, built from a TestStepConfig. */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.testcase.TestStepRunResult;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;

import java.net.http.HttpResponse;
import java.util.LinkedHashMap;
import java.util.Map;

public class WsdlTestStep extends AbstractWsdlModelItem implements TestStep
{
	private final String type;
	private volatile boolean disabled;

	public WsdlTestStep( WsdlTestCase testCase, TestStepConfig config )
	{
		super( testCase, config.getId(), config.getName() );
		this.type = config.getType();
		this.disabled = Boolean.parseBoolean( config.get( "disabled", "false" ) );
	}

	public WsdlTestCase getTestCase()
	{
		return ( WsdlTestCase )getParent();
	}

	/** The registry type, e.g. "httprequest". */
	public String getType()
	{
		return type;
	}

	public boolean isDisabled()
	{
		return disabled;
	}

	public void setDisabled( boolean disabled )
	{
		boolean old = this.disabled;
		this.disabled = disabled;
		notifyPropertyChanged( "disabled", old, disabled );
	}

	/** The current state as a config (what the project file keeps). */
	public TestStepConfig getConfig()
	{
		TestStepConfig config = new TestStepConfig( type, getName() );
		config.setId( getId() );
		if( disabled )
			config.set( "disabled", "true" );
		writeSettings( config );
		return config;
	}

	/** Subclasses put their settings into the config. */
	protected void writeSettings( TestStepConfig config )
	{
	}

	/** The step's properties by name, in order. */
	public Map<String, TestProperty> getProperties()
	{
		return new LinkedHashMap<>();
	}

	public Object getPropertyValue( String name )
	{
		TestProperty property = getProperties().get( name );
		return property == null ? null : property.getValue();
	}

	/** The request an HTTP request step sends; null for other steps. */
	public AbstractHttpRequest getHttpRequest()
	{
		return null;
	}

	/** Runs this step; null for steps that send nothing (only HTTP request steps run). */
	public TestStepRunResult run()
	{
		// Only a step that returns an HTTP request is sent; every other step gives null and so
		// records no result. This differs from SoapUI, where each step type (Groovy script,
		// property transfer, delay and others) does its own work when run.
		AbstractHttpRequest request = getHttpRequest();
		return request == null ? null : runRequest( request );
	}

	/** Sends a request: OK for a response below 400, FAILED for an error status or no response. */
	protected TestStepRunResult runRequest( AbstractHttpRequest request )
	{
		long start = System.nanoTime();
		try
		{
			HttpResponse<String> response = request.submit();
			long time = ( System.nanoTime() - start ) / 1000000;
			int code = response.statusCode();
			return new TestStepRunResult( this, code < 400 ? TestStepRunResult.Status.OK : TestStepRunResult.Status.FAILED,
					code, time, response.body(), null );
		}
		catch( Exception e )
		{
			if( e instanceof InterruptedException )
				Thread.currentThread().interrupt();
			return new TestStepRunResult( this, TestStepRunResult.Status.FAILED, -1, ( System.nanoTime() - start ) / 1000000,
					null, e.toString() );
		}
	}

	protected static TestProperty property( String name, String value )
	{
		return new StepProperty( name, value );
	}

	private static class StepProperty implements TestProperty
	{
		private final String name;
		private final String value;

		StepProperty( String name, String value )
		{
			this.name = name;
			this.value = value;
		}

		@Override
		public String getName()
		{
			return name;
		}

		@Override
		public String getValue()
		{
			return value;
		}

		@Override
		public String getDefaultValue()
		{
			return "";
		}
	}
}
