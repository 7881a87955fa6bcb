/*
 * Immutable carrier of the project id and the new agent's name, host and port, set once and
 * returned unvalidated.
 */
package com.eviware.loadui.api.events.command.agents;

/**
 * Asks the load test controller of the project to create an agent.
 */
public final class AgentCreateCommand
{
	private final String projectId;
	private final String name;
	private final String hostName;
	/**
	 * Port is kept as a String; nothing here parses it or checks its range.
	 */
	private final String port;

	public AgentCreateCommand( String projectId, String name, String hostName, String port )
	{
		this.projectId = projectId;
		this.name = name;
		this.hostName = hostName;
		this.port = port;
	}

	public String getProjectId()
	{
		return projectId;
	}

	public String getName()
	{
		return name;
	}

	public String getHostName()
	{
		return hostName;
	}

	public String getPort()
	{
		return port;
	}
}
