/*
 * Immutable request for a server in a project, given by name and IP address, plus optional monitor
 * credentials and a flag saying whether to create a monitor with it.
 */
package com.eviware.loadui.api.events.command.monitors;

import com.welvitro.load.facade.AbstractMonitorCredentials;

/**
 * Asks for a monitored server, with its first monitor when credentials are given.
 */
public final class MonitoringServerCreateCommand
{
	private final String projectId;
	private final String serverName;
	/**
	 * Plain String; no format check is made.
	 */
	private final String ipAddress;
	private final AbstractMonitorCredentials credentials;
	private final boolean createMonitor;

	/**
	 * Unlike the monitor create command there is no shorter constructor, so createMonitor must
	 * always be passed explicitly.
	 */
	public MonitoringServerCreateCommand( String projectId, String serverName, String ipAddress, AbstractMonitorCredentials credentials, boolean createMonitor )
	{
		this.projectId = projectId;
		this.serverName = serverName;
		this.ipAddress = ipAddress;
		this.credentials = credentials;
		this.createMonitor = createMonitor;
	}

	public String getProjectId()
	{
		return projectId;
	}

	public String getServerName()
	{
		return serverName;
	}

	public String getIpAddress()
	{
		return ipAddress;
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
