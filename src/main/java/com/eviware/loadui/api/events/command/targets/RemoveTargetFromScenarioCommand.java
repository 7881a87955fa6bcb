/*
 * Immutable request naming a target by component id within a referenced scenario, with the project
 * id passed separately rather than derived from the scenario.
 */
package com.eviware.loadui.api.events.command.targets;

import com.welvitro.load.facade.LoadScenario;

/**
 * Asks for a target (and its loops) to be removed from a scenario.
 */
public final class RemoveTargetFromScenarioCommand
{
	private final String projectId;
	private final LoadScenario scenario;
	/**
	 * Only the id is kept here, not a LoadTarget reference.
	 */
	private final String targetComponentId;

	public RemoveTargetFromScenarioCommand( String projectId, LoadScenario scenario, String targetComponentId )
	{
		this.projectId = projectId;
		this.scenario = scenario;
		this.targetComponentId = targetComponentId;
	}

	public String getProjectId()
	{
		return projectId;
	}

	public LoadScenario getScenario()
	{
		return scenario;
	}

	public String getTargetComponentId()
	{
		return targetComponentId;
	}
}
