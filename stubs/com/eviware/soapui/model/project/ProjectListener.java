/* Stand-in for the host workbench's project listener: told about load tests, test cases and the environment mode. */
package com.eviware.soapui.model.project;

import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.testsuite.TestCase;

public interface ProjectListener
{
	default void loadUITestAdded( LoadTestModelItem loadTest )
	{
	}

	default void loadUITestRemoved( LoadTestModelItem loadTest )
	{
	}

	/** A test case was added to one of the project's test suites. */
	default void testCaseAdded( TestCase testCase )
	{
	}

	/** A test case was removed from one of the project's test suites (or with its suite). */
	default void testCaseRemoved( TestCase testCase )
	{
	}

	default void environmentModeChanged( boolean environmentMode )
	{
	}
}
