/*
 * Uses the base form layout with no load test and no rows.
 */
package com.welvitro.loadui.view.inspectors;

/**
 * The blank inspector shown while nothing is selected.
 */
public class EmptyInspector extends LoadUIInspectorPanel
{
	public EmptyInspector()
	{
		super();
	}
}
