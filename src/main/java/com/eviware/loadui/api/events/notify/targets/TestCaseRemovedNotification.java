/*
 * Immutable message naming the canvas by id but carrying the removed test case as an object rather
 * than an id. Both values are stored without checks and returned as passed.
 */
package com.eviware.loadui.api.events.notify.targets;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

/**
 * A test case used by a target of the scene was removed from the workbench project.
 */
public final class TestCaseRemovedNotification
{
	private final String canvasId;
	private final WsdlTestCase testCase;

	public TestCaseRemovedNotification( String canvasId, WsdlTestCase testCase )
	{
		this.canvasId = canvasId;
		this.testCase = testCase;
	}

	public String getCanvasId()
	{
		return canvasId;
	}

	public WsdlTestCase getTestCase()
	{
		return testCase;
	}
}
