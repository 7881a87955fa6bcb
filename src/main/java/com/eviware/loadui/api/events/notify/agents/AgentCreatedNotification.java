/*
 * Immutable record of a new agent's project and id plus a cloud flag.
 */
package com.eviware.loadui.api.events.notify.agents;

/**
 * An agent was created.
 */
public final class AgentCreatedNotification
{
	private final String projectId;
	private final String agentId;
	private final boolean cloud;

	public AgentCreatedNotification( String projectId, String agentId, boolean cloud )
	{
		this.projectId = projectId;
		this.agentId = agentId;
		this.cloud = cloud;
	}

	/**
	 * Delegates with cloud set to false, so the two-argument form always reports a non-cloud
	 * agent.
	 */
	public AgentCreatedNotification( String projectId, String agentId )
	{
		this( projectId, agentId, false );
	}

	public String getProjectId()
	{
		return projectId;
	}

	public String getAgentId()
	{
		return agentId;
	}

	public boolean isCloud()
	{
		return cloud;
	}
}
