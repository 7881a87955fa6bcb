/*
 * Immutable pair of ids, project then agent, stored as given; both are Strings, so swapped
 * constructor arguments compile without complaint.
 */
package com.eviware.loadui.api.events.command.agents;

/**
 * Asks the load test controller of the project to delete an agent.
 */
public final class AgentDeleteCommand
{
	private final String projectId;
	private final String agentId;

	public AgentDeleteCommand( String projectId, String agentId )
	{
		this.projectId = projectId;
		this.agentId = agentId;
	}

	public String getProjectId()
	{
		return projectId;
	}

	public String getAgentId()
	{
		return agentId;
	}
}
