/*
 * Immutable request naming a monitor by project, server and monitor ids and carrying an
 * AbstractMonitorCredentials reference with the values to apply.
 */
package com.eviware.loadui.api.events.command.monitors;

import com.welvitro.load.facade.AbstractMonitorCredentials;

/**
 * Asks for a monitor's name and settings to change.
 */
public final class MonitoringMonitorUpdateCommand
{
	private final String projectId;
	private final String serverId;
	private final String monitorId;
	/**
	 * Held by reference, not copied; a caller that mutates the object after posting changes what
	 * the receiver reads.
	 */
	private final AbstractMonitorCredentials monitorCredentials;

	public MonitoringMonitorUpdateCommand( String projectId, String serverId, String monitorId, AbstractMonitorCredentials monitorCredentials )
	{
		this.projectId = projectId;
		this.serverId = serverId;
		this.monitorId = monitorId;
		this.monitorCredentials = monitorCredentials;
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

	public AbstractMonitorCredentials getMonitorCredentials()
	{
		return monitorCredentials;
	}
}
