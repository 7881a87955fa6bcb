/* Stand-in for the host workbench's bus message telling that a test step moved within its test case. */
package com.eviware.soapui.model.notification;

import com.eviware.soapui.model.testsuite.TestStep;

public class TestStepMovedNotification
{
	private final TestStep testStep;
	private final int newIndex;

	public TestStepMovedNotification( TestStep testStep, int newIndex )
	{
		this.testStep = testStep;
		this.newIndex = newIndex;
	}

	public TestStep getTestStep()
	{
		return testStep;
	}

	public int getNewIndex()
	{
		return newIndex;
	}
}
