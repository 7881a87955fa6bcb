/*
 * Immutable pair of server id and project id, held as Strings.
 */
package com.eviware.loadui.api.events.notify.monitor;

/**
 * A monitored server was deleted.
 */
public final class MonitoringServerDeletedNotification
{
	private final String serverId;
	private final String projectId;

	/**
	 * Server id comes first; since both are Strings, a swapped call compiles.
	 */
	public MonitoringServerDeletedNotification( String serverId, String projectId )
	{
		this.serverId = serverId;
		this.projectId = projectId;
	}

	public String getServerId()
	{
		return serverId;
	}

	public String getProjectId()
	{
		return projectId;
	}
}
