/* Stand-in for the host workbench's test case run result: the step results, the status and the total time. */
package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.model.testsuite.TestRunner;

import java.util.Collections;
import java.util.List;

public class TestCaseRunResult
{
	private final WsdlTestCase testCase;
	private final List<TestStepRunResult> stepResults;
	private final TestRunner.Status status;
	private final long timeTaken;

	public TestCaseRunResult( WsdlTestCase testCase, List<TestStepRunResult> stepResults, TestRunner.Status status,
			long timeTaken )
	{
		this.testCase = testCase;
		this.stepResults = Collections.unmodifiableList( stepResults );
		this.status = status;
		this.timeTaken = timeTaken;
	}

	public WsdlTestCase getTestCase()
	{
		return testCase;
	}

	/** One result per HTTP request step that ran, in order. */
	public List<TestStepRunResult> getStepResults()
	{
		return stepResults;
	}

	/** FINISHED, or FAILED when a step failed. */
	public TestRunner.Status getStatus()
	{
		return status;
	}

	public boolean isFailed()
	{
		return status == TestRunner.Status.FAILED;
	}

	/** Milliseconds for the whole case. */
	public long getTimeTaken()
	{
		return timeTaken;
	}
}
