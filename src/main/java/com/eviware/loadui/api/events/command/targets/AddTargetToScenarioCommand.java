/*
 * Immutable request carrying a project id plus the scenario and target references; the target
 * object itself travels with the command rather than an id.
 */
package com.eviware.loadui.api.events.command.targets;

import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;

/**
 * Asks for a target to be appended to a scenario.
 */
public final class AddTargetToScenarioCommand
{
	private final String projectId;
	private final LoadScenario loadScenario;
	private final LoadTarget loadTarget;

	/**
	 * References are stored without copying or null checks.
	 */
	public AddTargetToScenarioCommand( String projectId, LoadScenario loadScenario, LoadTarget loadTarget )
	{
		this.projectId = projectId;
		this.loadScenario = loadScenario;
		this.loadTarget = loadTarget;
	}

	public String getProjectId()
	{
		return projectId;
	}

	public LoadScenario getLoadScenario()
	{
		return loadScenario;
	}

	public LoadTarget getLoadTarget()
	{
		return loadTarget;
	}
}
