/*
 * Immutable pair of String ids, project then server, stored unchecked; null or empty ids pass
 * straight through to the getters.
 */
package com.eviware.loadui.api.events.command.monitors;

/**
 * Asks for a monitored server to be deleted.
 */
public final class MonitoringServerDeleteCommand
{
	private final String projectId;
	private final String serverId;

	public MonitoringServerDeleteCommand( String projectId, String serverId )
	{
		this.projectId = projectId;
		this.serverId = serverId;
	}

	public String getProjectId()
	{
		return projectId;
	}

	public String getServerId()
	{
		return serverId;
	}
}
