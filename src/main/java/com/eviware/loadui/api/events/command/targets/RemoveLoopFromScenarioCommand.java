/*
 * Immutable request naming the loop to remove by its component id within a scenario held by
 * reference, plus the project id passed separately.
 */
package com.eviware.loadui.api.events.command.targets;

import com.welvitro.load.facade.LoadScenario;

/**
 * Asks for a loop to be removed from a scenario.
 */
public final class RemoveLoopFromScenarioCommand
{
	private final String projectId;
	private final LoadScenario scenario;
	private final String loopComponentId;

	/**
	 * The projectId argument is not checked against the scenario; both are stored as given.
	 */
	public RemoveLoopFromScenarioCommand( String projectId, LoadScenario scenario, String loopComponentId )
	{
		this.projectId = projectId;
		this.scenario = scenario;
		this.loopComponentId = loopComponentId;
	}

	public String getProjectId()
	{
		return projectId;
	}

	public LoadScenario getScenario()
	{
		return scenario;
	}

	public String getLoopComponentId()
	{
		return loopComponentId;
	}
}
