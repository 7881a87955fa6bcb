/* Stand-in for the host workbench's mock result: one request served by a virtual service and its response. */
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.model.mock.MockResult;

/**
 * Keeps plain strings, unlike the workbench's result, which holds the mock request and response
 * objects.
 */
public class WsdlMockResult implements MockResult
{
	private final String operationName;
	private final String requestContent;
	private final String responseContent;
	private final long timestamp = System.currentTimeMillis();

	public WsdlMockResult( String operationName, String requestContent, String responseContent )
	{
		this.operationName = operationName;
		this.requestContent = requestContent;
		this.responseContent = responseContent;
	}

	@Override
	public String getOperationName()
	{
		return operationName;
	}

	@Override
	public String getRequestContent()
	{
		return requestContent;
	}

	@Override
	public String getResponseContent()
	{
		return responseContent;
	}

	@Override
	public long getTimestamp()
	{
		return timestamp;
	}

	@Override
	public String toString()
	{
		return operationName;
	}
}
