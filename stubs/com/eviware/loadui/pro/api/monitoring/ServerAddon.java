/* Stand-in for the load engine's monitoring addon of a project: its monitored servers. */
package com.eviware.loadui.pro.api.monitoring;

import com.eviware.loadui.api.model.Addon;

import java.util.Collection;

public interface ServerAddon extends Addon
{
	/** A snapshot in creation order. */
	Collection<ServerItem> getServers();

	ServerItem createServer( String ipAddress, String serverName );
}
