/*
 * Immutable triple of String ids, project, server and monitor, in the same order as the delete
 * command; a swapped argument compiles unnoticed since all share one type.
 */
package com.eviware.loadui.api.events.notify.monitor;

/**
 * A monitor was deleted.
 */
public final class MonitoringMonitorDeletedNotification
{
	private final String projectId;
	private final String serverId;
	private final String monitorId;

	public MonitoringMonitorDeletedNotification( String projectId, String serverId, String monitorId )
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
