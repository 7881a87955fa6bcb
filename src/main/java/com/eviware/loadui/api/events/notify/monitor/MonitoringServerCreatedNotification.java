/*
 * Immutable pair of the ServerItem reference and its project id.
 */
package com.eviware.loadui.api.events.notify.monitor;

import com.eviware.loadui.pro.api.monitoring.ServerItem;

/**
 * A monitored server was created.
 */
public final class MonitoringServerCreatedNotification
{
	private final ServerItem server;
	private final String projectId;

	/**
	 * Takes the server before the project id, the reverse of most classes here.
	 */
	public MonitoringServerCreatedNotification( ServerItem server, String projectId )
	{
		this.server = server;
		this.projectId = projectId;
	}

	public ServerItem getServer()
	{
		return server;
	}

	public String getProjectId()
	{
		return projectId;
	}
}
