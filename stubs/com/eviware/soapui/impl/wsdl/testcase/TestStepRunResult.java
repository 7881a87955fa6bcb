/* Stand-in for the host workbench's test step result: status, HTTP status code and time taken of one step run. */
package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

public class TestStepRunResult
{
	public enum Status
	{
		OK, FAILED
	}

	private final WsdlTestStep testStep;
	private final Status status;
	private final int statusCode;
	private final long timeTaken;
	private final String responseContent;
	private final String error;

	/** statusCode is -1 when no response came; error is null unless the request itself failed. */
	public TestStepRunResult( WsdlTestStep testStep, Status status, int statusCode, long timeTaken,
			String responseContent, String error )
	{
		this.testStep = testStep;
		this.status = status;
		this.statusCode = statusCode;
		this.timeTaken = timeTaken;
		this.responseContent = responseContent;
		this.error = error;
	}

	public WsdlTestStep getTestStep()
	{
		return testStep;
	}

	public Status getStatus()
	{
		return status;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	/** Milliseconds. */
	public long getTimeTaken()
	{
		return timeTaken;
	}

	public String getResponseContent()
	{
		return responseContent;
	}

	public String getError()
	{
		return error;
	}

	@Override
	public String toString()
	{
		return testStep.getName() + ": " + status + " (HTTP " + statusCode + ", " + timeTaken + " ms"
				+ ( error == null ? "" : ", " + error ) + ")";
	}
}
