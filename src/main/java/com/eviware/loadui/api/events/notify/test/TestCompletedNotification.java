/*
 * Immutable message carrying only the project id. It does not say which of the ways the run ended.
 */
package com.eviware.loadui.api.events.notify.test;

/**
 * A load test run of the project is over (finished, stopped or aborted).
 */
public final class TestCompletedNotification
{
	private final String projectId;

	public TestCompletedNotification( String projectId )
	{
		this.projectId = projectId;
	}

	public String getProjectId()
	{
		return projectId;
	}
}
