/*
 * Immutable pair of project id and the requested scenario name, both Strings kept as given; the
 * name is neither trimmed nor checked for duplicates.
 */
package com.eviware.loadui.api.events.command.scenario;

/**
 * Asks for a new scenario in a load test.
 */
public final class LoadScenarioCreateCommand
{
	private final String projectId;
	private final String scenarioName;

	public LoadScenarioCreateCommand( String projectId, String scenarioName )
	{
		this.projectId = projectId;
		this.scenarioName = scenarioName;
	}

	public String getProjectId()
	{
		return projectId;
	}

	public String getScenarioName()
	{
		return scenarioName;
	}
}
