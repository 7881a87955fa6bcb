/*
 * Immutable request for a monitor on one server of a project, carrying credentials and a
 * createMonitor flag; of the two constructors, the shorter one fills in the flag.
 */
package com.eviware.loadui.api.events.command.monitors;

import com.welvitro.load.facade.AbstractMonitorCredentials;

/**
 * Asks for a monitor on a monitored server.
 */
public final class MonitoringMonitorCreateCommand
{
	private final String projectId;
	private final String serverId;
	/**
	 * Stored by reference; the concrete subclass is whatever the caller passed.
	 */
	private final AbstractMonitorCredentials credentials;
	private final boolean createMonitor;

	public MonitoringMonitorCreateCommand( String projectId, String serverId, AbstractMonitorCredentials credentials, boolean createMonitor )
	{
		this.projectId = projectId;
		this.serverId = serverId;
		this.credentials = credentials;
		this.createMonitor = createMonitor;
	}

	/**
	 * Delegates with createMonitor set to true, so a command built with three arguments always
	 * reports isCreateMonitor() as true.
	 */
	public MonitoringMonitorCreateCommand( String projectId, String serverId, AbstractMonitorCredentials credentials )
	{
		this( projectId, serverId, credentials, true );
	}

	public String getProjectId()
	{
		return projectId;
	}

	public String getServerId()
	{
		return serverId;
	}

	public AbstractMonitorCredentials getCredentials()
	{
		return credentials;
	}

	public boolean isCreateMonitor()
	{
		return createMonitor;
	}
}
