/*
 * Immutable message carrying only the project item. Handlers learn which project changed, but not
 * which test cases were removed.
 */
package com.eviware.loadui.api.events.notify.targets;

import com.eviware.loadui.api.model.ProjectItem;

/**
 * Posted after the removals of test cases used by a load test were announced.
 */
public final class TestCasesRemovedNotification
{
	private final ProjectItem projectItem;

	public TestCasesRemovedNotification( ProjectItem projectItem )
	{
		this.projectItem = projectItem;
	}

	public ProjectItem getProjectItem()
	{
		return projectItem;
	}
}
