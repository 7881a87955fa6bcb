/*
 * Immutable record of a project id, server id and the Monitor object itself, so receivers get the
 * new monitor by reference rather than by id.
 */
package com.eviware.loadui.api.events.notify.monitor;

import com.eviware.loadui.pro.api.monitoring.Monitor;

/**
 * A monitor was created.
 */
public final class MonitoringMonitorCreatedNotification
{
	private final String projectId;
	private final String serverId;
	private final Monitor monitor;

	/**
	 * Nulls are stored unchanged.
	 */
	public MonitoringMonitorCreatedNotification( String projectId, String serverId, Monitor monitor )
	{
		this.projectId = projectId;
		this.serverId = serverId;
		this.monitor = monitor;
	}

	public String getProjectId()
	{
		return projectId;
	}

	public String getServerId()
	{
		return serverId;
	}

	public Monitor getMonitor()
	{
		return monitor;
	}
}
