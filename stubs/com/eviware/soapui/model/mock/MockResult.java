/* Stand-in for the host workbench's mock result: one request served by a virtual service. */
package com.eviware.soapui.model.mock;

public interface MockResult
{
	String getOperationName();

	String getRequestContent();

	String getResponseContent();

	long getTimestamp();
}
