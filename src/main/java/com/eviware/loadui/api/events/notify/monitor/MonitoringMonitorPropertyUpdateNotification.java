/*
 * Immutable record locating a monitor by project, server and monitor ids, plus a name string;
 * unlike the update command it carries no credentials, so only the name travels with it.
 */
package com.eviware.loadui.api.events.notify.monitor;

/**
 * A monitor's settings changed.
 */
public final class MonitoringMonitorPropertyUpdateNotification
{
	private final String projectId;
	private final String serverId;
	private final String monitorId;
	private final String name;

	public MonitoringMonitorPropertyUpdateNotification( String projectId, String serverId, String monitorId, String name )
	{
		this.projectId = projectId;
		this.serverId = serverId;
		this.monitorId = monitorId;
		this.name = name;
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

	public String getName()
	{
		return name;
	}
}
