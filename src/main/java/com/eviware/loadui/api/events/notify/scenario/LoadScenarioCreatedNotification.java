/*
 * Immutable pair of String ids, project then scenario, for the new scenario; unlike the create
 * command it reports an id, not a name.
 */
package com.eviware.loadui.api.events.notify.scenario;

/**
 * A scenario was created.
 */
public final class LoadScenarioCreatedNotification
{
	private final String projectId;
	private final String scenarioId;

	public LoadScenarioCreatedNotification( String projectId, String scenarioId )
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
