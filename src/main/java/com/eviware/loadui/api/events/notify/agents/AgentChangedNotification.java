/*
 * Immutable record of which agent in which project changed, with a scene id; all three are Strings
 * stored without checks, so nothing stops a null sceneId.
 */
package com.eviware.loadui.api.events.notify.agents;

/**
 * An agent changed (scene assignment, label or host).
 */
public final class AgentChangedNotification
{
	private final String projectId;
	private final String agentId;
	private final String sceneId;

	public AgentChangedNotification( String projectId, String agentId, String sceneId )
	{
		this.projectId = projectId;
		this.agentId = agentId;
		this.sceneId = sceneId;
	}

	public String getProjectId()
	{
		return projectId;
	}

	public String getAgentId()
	{
		return agentId;
	}

	public String getSceneId()
	{
		return sceneId;
	}
}
