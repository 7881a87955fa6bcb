/*
 * Immutable triple of String ids in the order project, server, monitor, stored as given; since all
 * three share a type, the compiler cannot catch a swapped argument.
 */
package com.eviware.loadui.api.events.command.monitors;

/**
 * Asks for a monitor to be deleted.
 */
public final class MonitoringMonitorDeleteCommand
{
	private final String projectId;
	private final String serverId;
	private final String monitorId;

	public MonitoringMonitorDeleteCommand( String projectId, String serverId, String monitorId )
	{
		this.projectId = projectId;
		this.serverId = serverId;
		this.monitorId = monitorId;
	}

	public String getProjectId()
	{
		return projectId;
	}

	public String getServerId()
	{
		return serverId;
	}

	public String getMonitorId()
	{
		return monitorId;
	}
}
