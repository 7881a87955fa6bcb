/*
 * Immutable triple of project id, agent and scenario, held as the references passed in; no copies
 * are made, so later changes to those objects show through the getters.
 */
package com.eviware.loadui.api.events.command.agents;

import com.welvitro.load.facade.LoadAgent;
import com.welvitro.load.facade.LoadScenario;

/**
 * Asks for a scenario to be assigned to an agent.
 */
public final class AgentRegisterScenarioCommand
{
	private final String projectId;
	private final LoadAgent loadAgent;
	private final LoadScenario loadScenario;

	/**
	 * Null arguments are stored as-is.
	 */
	public AgentRegisterScenarioCommand( String projectId, LoadAgent loadAgent, LoadScenario loadScenario )
	{
		this.projectId = projectId;
		this.loadAgent = loadAgent;
		this.loadScenario = loadScenario;
	}

	public String getProjectId()
	{
		return projectId;
	}

	public LoadAgent getLoadAgent()
	{
		return loadAgent;
	}

	public LoadScenario getLoadScenario()
	{
		return loadScenario;
	}
}
