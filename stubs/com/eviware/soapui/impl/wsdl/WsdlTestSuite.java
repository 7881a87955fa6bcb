/* Stand-in for the host workbench's test suite: an ordered list of test cases of a project. */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestSuite;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WsdlTestSuite extends AbstractWsdlModelItem implements TestSuite
{
	public static final String TEST_CASES_PROPERTY = "testCases";

	private final List<WsdlTestCase> testCases = new CopyOnWriteArrayList<>();

	public WsdlTestSuite( WsdlProject project, String id, String name )
	{
		super( project, id, name );
	}

	public WsdlProject getProject()
	{
		return ( WsdlProject )getParent();
	}

	public List<WsdlTestCase> getTestCaseList()
	{
		return new ArrayList<>( testCases );
	}

	@Override
	public int getTestCaseCount()
	{
		return testCases.size();
	}

	public WsdlTestCase getTestCaseAt( int index )
	{
		return testCases.get( index );
	}

	public WsdlTestCase getTestCaseByName( String name )
	{
		for( WsdlTestCase testCase : testCases )
		{
			if( testCase.getName().equals( name ) )
				return testCase;
		}
		return null;
	}

	/** Fires "testCases" and tells the project listeners. */
	public WsdlTestCase addTestCase( WsdlTestCase testCase )
	{
		addChild( testCases, -1, testCase, TEST_CASES_PROPERTY );
		getProject().fireTestCaseAdded( testCase );
		return testCase;
	}

	public WsdlTestCase addNewTestCase( String name )
	{
		return addTestCase( new WsdlTestCase( this, null, name ) );
	}

	/** Fires "testCases" and tells the project listeners (testCaseRemoved). */
	public void removeTestCase( WsdlTestCase testCase )
	{
		if( removeChild( testCases, testCase, TEST_CASES_PROPERTY ) )
			getProject().fireTestCaseRemoved( testCase );
	}
}
