/*
 * Immutable pair of String ids, project then agent, set once with no null check, in the same order
 * as AgentDeleteCommand.
 */
package com.eviware.loadui.api.events.notify.agents;

/**
 * An agent was deleted.
 */
public final class AgentDeletedNotification
{
	private final String projectId;
	private final String agentId;

	public AgentDeletedNotification( String projectId, String agentId )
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
