/*
 * Immutable pair of String ids, project then scenario, stored as given with no checks; a swapped
 * call compiles since both are Strings.
 */
package com.eviware.loadui.api.events.notify.scenario;

/**
 * A scenario was deleted.
 */
public final class LoadScenarioDeletedNotification
{
	private final String projectId;
	private final String scenarioId;

	public LoadScenarioDeletedNotification( String projectId, String scenarioId )
	{
		this.projectId = projectId;
		this.scenarioId = scenarioId;
	}

	public String getProjectId()
	{
		return projectId;
	}

	public String getScenarioId()
	{
		return scenarioId;
	}
}
