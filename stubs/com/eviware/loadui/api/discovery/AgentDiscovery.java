/* Stand-in for the load engine's agent discovery: agents known on this machine, no network scan. */
package com.eviware.loadui.api.discovery;

import java.util.Collection;

public interface AgentDiscovery
{
	Collection<AgentReference> getDiscoveredAgents();

	interface AgentReference
	{
		String getDefaultLabel();

		String getUrl();

		String getId();

		String getHost();

		int getPort();
	}
}
