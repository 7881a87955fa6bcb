/*
 * Immutable pair of String ids, project then scenario, stored without checks; swapping the two
 * arguments compiles because they share a type.
 */
package com.eviware.loadui.api.events.command.scenario;

/**
 * Asks for a scenario of a load test to be deleted.
 */
public final class LoadScenarioDeleteCommand
{
	private final String projectId;
	private final String scenarioId;

	public LoadScenarioDeleteCommand( String projectId, String scenarioId )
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
