/* Stand-in for the host workbench's mock run listener: told about each request a virtual service served. */
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.mock.MockResult;

public class MockRunListenerAdapter
{
	public void onMockResult( MockResult result )
	{
	}
}
