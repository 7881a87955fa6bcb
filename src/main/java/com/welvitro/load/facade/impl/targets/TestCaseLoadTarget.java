/*
 * Ties a workbench test case and its scene id to a runner component. The test case can be swapped
 * or cleared, and every name method reads it through one null-safe path.
 */
package com.welvitro.load.facade.impl.targets;

import com.eviware.loadui.impl.projects.ComponentBuilder;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.welvitro.load.facade.LoadTarget;

/**
 * One workbench test case run by one engine runner component. Equal by identity; its id is the
 * component id ("" until the scene is built).
 */
public class TestCaseLoadTarget implements LoadTarget, ComponentBuilder.ComponentReferencer
{
	public static final String TESTCASE_TARGET_TYPE = "TestCase";

	/**
	 * Fixed at construction, unlike the test case and the component id.
	 */
	private final String sceneId;
	private volatile WsdlTestCase testCase;
	private volatile String componentId;
	private volatile long thinkTime;

	public TestCaseLoadTarget( WsdlTestCase testCase, String sceneId, String componentId )
	{
		this.testCase = testCase;
		this.sceneId = sceneId;
		// A null component id is stored as the empty string.
		this.componentId = componentId == null ? "" : componentId;
	}

	@Override
	public String getId()
	{
		return componentId;
	}

	@Override
	public String getComponentId()
	{
		return componentId;
	}

	@Override
	public void setComponentId( String componentId )
	{
		this.componentId = componentId;
	}

	@Override
	public String getType()
	{
		return TESTCASE_TARGET_TYPE;
	}

	public WsdlTestCase getTestCase()
	{
		return testCase;
	}

	/** Null when the test case left the workbench project. */
	public void setupTestCase( WsdlTestCase testCase )
	{
		this.testCase = testCase;
	}

	public String getSceneId()
	{
		return sceneId;
	}

	/** Ms between test steps. */
	public long getThinkTime()
	{
		return thinkTime;
	}

	public void setThinkTime( long thinkTime )
	{
		this.thinkTime = thinkTime;
	}

	public String getTestCaseName()
	{
		// Reads the volatile field once, so the null check and getName see the same test case; a
		// cleared test case gives an empty name.
		WsdlTestCase current = testCase;
		return current == null ? "" : current.getName();
	}

	/** The component name. */
	public String getName()
	{
		return getTestCaseName();
	}

	@Override
	public String getLabel()
	{
		return getTestCaseName();
	}

	@Override
	public String toString()
	{
		// For example, an empty component id and a test case named Login give TestCaseTarget[,
		// Login].
		return String.format( "TestCaseTarget[%s, %s]", componentId, getTestCaseName() );
	}
}
