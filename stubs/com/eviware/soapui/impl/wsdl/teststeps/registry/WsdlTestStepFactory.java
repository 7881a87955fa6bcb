/* Stand-in for the host workbench's test step factory: makes configs and steps of one step type. */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

import java.util.function.BiFunction;

public class WsdlTestStepFactory
{
	private final String type;
	private final String defaultName;
	private final BiFunction<WsdlTestCase, TestStepConfig, WsdlTestStep> builder;

	public WsdlTestStepFactory( String type, String defaultName,
			BiFunction<WsdlTestCase, TestStepConfig, WsdlTestStep> builder )
	{
		this.type = type;
		this.defaultName = defaultName;
		this.builder = builder;
	}

	public String getType()
	{
		return type;
	}

	/** The default name of a new step of this type. */
	public String getTestStepName()
	{
		return defaultName;
	}

	/** A config for a new step named name, numbered if the test case has a step of that name. */
	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		String unique = name;
		for( int i = 2; testCase.getTestStepIndexByName( unique ) >= 0; i++ )
			unique = name + " " + i;
		return new TestStepConfig( type, unique );
	}

	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config )
	{
		return builder.apply( testCase, config );
	}
}
