/*
 * Immutable request to set one named property of a server to a new String value; the project and
 * server ids locate the server.
 */
package com.eviware.loadui.api.events.command.monitors;

/**
 * Asks for a monitored server's "Name" or "HostName" to change.
 */
public final class MonitoringServerUpdateCommand
{
	private final String projectId;
	private final String serverId;
	/**
	 * Any String is accepted; this class does not restrict it to the supported names.
	 */
	private final String propertyName;
	private final String newValue;

	public MonitoringServerUpdateCommand( String projectId, String serverId, String propertyName, String newValue )
	{
		this.projectId = projectId;
		this.serverId = serverId;
		this.propertyName = propertyName;
		this.newValue = newValue;
	}

	public String getProjectId()
	{
		return projectId;
	}

	public String getServerId()
	{
		return serverId;
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	public String getNewValue()
	{
		return newValue;
	}
}
