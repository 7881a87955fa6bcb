/*
 * Immutable message naming a canvas and a component by id, together with the test case object that
 * the component now uses. Handlers get back exactly the three constructor arguments, nulls
 * included.
 */
package com.eviware.loadui.api.events.notify.targets;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

/**
 * A target of a scene got another test case.
 */
public final class TestCaseUpdateNotification
{
	private final String canvasId;
	private final String componentId;
	private final WsdlTestCase testCase;

	public TestCaseUpdateNotification( String canvasId, String componentId, WsdlTestCase testCase )
	{
		this.canvasId = canvasId;
		this.componentId = componentId;
		this.testCase = testCase;
	}

	public String getCanvasId()
	{
		return canvasId;
	}

	public String getComponentId()
	{
		return componentId;
	}

	public WsdlTestCase getTestCase()
	{
		return testCase;
	}
}
