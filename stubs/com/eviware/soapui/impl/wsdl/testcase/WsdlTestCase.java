/* Stand-in for the host workbench's test case: ordered test steps, its security tests, and a synchronous run. */
package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.ProSecurityTest;
import com.eviware.soapui.security.SecurityTest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WsdlTestCase extends AbstractWsdlModelItem implements TestCase
{
	public static final String TEST_STEPS_PROPERTY = "testSteps";
	public static final String SECURITY_TESTS_PROPERTY = "securityTests";

	private final List<WsdlTestStep> testSteps = new CopyOnWriteArrayList<>();
	private final List<SecurityTest> securityTests = new CopyOnWriteArrayList<>();

	public WsdlTestCase( WsdlTestSuite testSuite, String id, String name )
	{
		super( testSuite, id, name );
	}

	public WsdlTestSuite getTestSuite()
	{
		return ( WsdlTestSuite )getParent();
	}

	public WsdlProject getProject()
	{
		return getTestSuite().getProject();
	}

	// test steps

	public int getTestStepCount()
	{
		return testSteps.size();
	}

	public WsdlTestStep getTestStepAt( int index )
	{
		return testSteps.get( index );
	}

	@Override
	public List<TestStep> getTestStepList()
	{
		return new ArrayList<>( testSteps );
	}

	/** -1 if absent; the first step of that name otherwise. */
	public int getTestStepIndexByName( String name )
	{
		for( int i = 0; i < testSteps.size(); i++ )
		{
			if( testSteps.get( i ).getName().equals( name ) )
				return i;
		}
		return -1;
	}

	public WsdlTestStep getTestStepByName( String name )
	{
		int index = getTestStepIndexByName( name );
		return index < 0 ? null : testSteps.get( index );
	}

	public int getIndexOfTestStep( TestStep testStep )
	{
		return testSteps.indexOf( testStep );
	}

	/** Builds the step class of the config's type and inserts it at index (-1 = at the end); fires "testSteps". */
	public WsdlTestStep insertTestStep( TestStepConfig config, int index )
	{
		WsdlTestStepFactory factory = WsdlTestStepRegistry.getInstance().getFactory( config.getType() );
		if( factory == null )
			throw new IllegalArgumentException( "Unknown test step type " + config.getType() );
		return addChild( testSteps, index, factory.buildTestStep( this, config ), TEST_STEPS_PROPERTY );
	}

	/** Adds a new step of the given registry type at the end; the name is made unique in this test case. */
	public WsdlTestStep addTestStep( String type, String name )
	{
		return insertTestStep( WsdlTestStepRegistry.getInstance().getFactory( type ).createNewTestStep( this, name ), -1 );
	}

	/** Removes the step at index and reinserts it at index + offset; fires "testSteps". */
	public void moveTestStep( int index, int offset )
	{
		if( offset == 0 || index < 0 || index >= testSteps.size() )
			return;
		WsdlTestStep step = testSteps.remove( index );
		int target = Math.max( 0, Math.min( testSteps.size(), index + offset ) );
		testSteps.add( target, step );
		notifyPropertyChanged( TEST_STEPS_PROPERTY, null, step );
	}

	public void removeTestStep( WsdlTestStep testStep )
	{
		removeChild( testSteps, testStep, TEST_STEPS_PROPERTY );
	}

	// security tests

	public List<SecurityTest> getSecurityTestList()
	{
		return new ArrayList<>( securityTests );
	}

	public SecurityTest addSecurityTest( SecurityTest securityTest )
	{
		return addChild( securityTests, -1, securityTest, SECURITY_TESTS_PROPERTY );
	}

	public ProSecurityTest addNewSecurityTest( String name )
	{
		return addChild( securityTests, -1, new ProSecurityTest( this, null, name ), SECURITY_TESTS_PROPERTY );
	}

	public void removeSecurityTest( SecurityTest securityTest )
	{
		removeChild( securityTests, securityTest, SECURITY_TESTS_PROPERTY );
	}

	// run

	/**
	 * Runs the enabled HTTP request steps in order on the calling thread (java.net.http) and stops at the first
	 * failed one. Safe to call from several threads at once.
	 */
	public TestCaseRunResult runSynchronous()
	{
		long start = System.nanoTime();
		List<TestStepRunResult> results = new ArrayList<>();
		TestRunner.Status status = TestRunner.Status.FINISHED;
		for( WsdlTestStep step : testSteps )
		{
			TestStepRunResult result = step.isDisabled() ? null : step.run();
			if( result == null )
				continue;
			results.add( result );
			if( result.getStatus() == TestStepRunResult.Status.FAILED )
			{
				status = TestRunner.Status.FAILED;
				break;
			}
		}
		return new TestCaseRunResult( this, results, status, ( System.nanoTime() - start ) / 1000000 );
	}
}
