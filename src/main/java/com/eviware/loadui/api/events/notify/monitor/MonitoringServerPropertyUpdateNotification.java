/*
 * Immutable record of which property of which server in which project changed; it carries only the
 * property name, not the new value.
 */
package com.eviware.loadui.api.events.notify.monitor;

/**
 * A monitored server property changed.
 */
public final class MonitoringServerPropertyUpdateNotification
{
	private final String projectId;
	private final String serverId;
	private final String propertyName;

	/**
	 * All three Strings are stored without checks.
	 */
	public MonitoringServerPropertyUpdateNotification( String projectId, String serverId, String propertyName )
	{
		this.projectId = projectId;
		this.serverId = serverId;
		this.propertyName = propertyName;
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
}
