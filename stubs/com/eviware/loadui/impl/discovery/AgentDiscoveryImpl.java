/* Stand-in for the load engine's agent discovery: a plain list of agents known on this machine; no network scan. */
package com.eviware.loadui.impl.discovery;

import com.eviware.loadui.api.discovery.AgentDiscovery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class AgentDiscoveryImpl implements AgentDiscovery
{
	/**
	 * In this stub discovery only lists agents put here through addLocalAgent, all on localhost,
	 * while loadUI's own discovery finds agents running on other machines over the network.
	 */
	private static final List<AgentReference> KNOWN = new CopyOnWriteArrayList<>();

	/** Makes an agent on this machine known to every discovery; empty until something adds one. */
	public static AgentReference addLocalAgent( String label, int port )
	{
		AgentReference reference = new LocalAgentReference( label, port );
		if( !KNOWN.contains( reference ) )
			KNOWN.add( reference );
		return reference;
	}

	public static void removeLocalAgent( AgentReference reference )
	{
		KNOWN.remove( reference );
	}

	@Override
	public Collection<AgentReference> getDiscoveredAgents()
	{
		return new ArrayList<>( KNOWN );
	}

	private static final class LocalAgentReference implements AgentReference
	{
		private static final String HOST = "localhost";

		private final String label;
		private final int port;

		LocalAgentReference( String label, int port )
		{
			this.label = label;
			this.port = port;
		}

		@Override
		public String getDefaultLabel()
		{
			return label;
		}

		@Override
		public String getUrl()
		{
			return "https://" + HOST + ":" + port + "/";
		}

		@Override
		public String getId()
		{
			return getUrl();
		}

		@Override
		public String getHost()
		{
			return HOST;
		}

		@Override
		public int getPort()
		{
			return port;
		}

		@Override
		public boolean equals( Object o )
		{
			return o instanceof AgentReference && getId().equals( ( ( AgentReference )o ).getId() );
		}

		@Override
		public int hashCode()
		{
			return Objects.hash( getId() );
		}

		@Override
		public String toString()
		{
			return label + " (" + getUrl() + ")";
		}
	}
}
