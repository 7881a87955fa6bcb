/* Stand-in for the load engine's monitoring addon: server and monitor records in memory; nothing is contacted. */
package com.eviware.loadui.pro.impl.monitoring;

import com.eviware.loadui.api.statistics.StatisticVariable;
import com.eviware.loadui.impl.model.PropertyImpl;
import com.eviware.loadui.impl.statistics.StatisticVariableImpl;
import com.eviware.loadui.pro.api.monitoring.Monitor;
import com.eviware.loadui.pro.api.monitoring.ServerAddon;
import com.eviware.loadui.pro.api.monitoring.ServerItem;
import com.eviware.loadui.util.statistics.StatisticUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServerAddonImpl implements ServerAddon
{
	private final List<ServerItem> servers = new CopyOnWriteArrayList<>();

	@Override
	public Collection<ServerItem> getServers()
	{
		return new ArrayList<>( servers );
	}

	@Override
	public ServerItem createServer( String ipAddress, String serverName )
	{
		return addServer( UUID.randomUUID().toString(), serverName, ipAddress );
	}

	public ServerItemImpl addServer( String id, String label, String host )
	{
		ServerItemImpl server = new ServerItemImpl( id, label, host );
		servers.add( server );
		return server;
	}

	public class ServerItemImpl implements ServerItem
	{
		private final String id;
		private volatile String label;
		private volatile String host;
		private final List<Monitor> monitors = new CopyOnWriteArrayList<>();

		ServerItemImpl( String id, String label, String host )
		{
			this.id = id;
			this.label = label;
			this.host = host;
		}

		@Override
		public String getId()
		{
			return id;
		}

		@Override
		public String getLabel()
		{
			return label;
		}

		@Override
		public void setLabel( String label )
		{
			this.label = label;
		}

		@Override
		public String getHost()
		{
			return host;
		}

		@Override
		public void setHost( String host )
		{
			this.host = host;
		}

		@Override
		public Collection<Monitor> getMonitors()
		{
			return new ArrayList<>( monitors );
		}

		@Override
		public Monitor createMonitor( Monitor.Descriptor descriptor )
		{
			return addMonitor( UUID.randomUUID().toString(), descriptor, descriptor.getLabel() );
		}

		public MonitorImpl addMonitor( String monitorId, Monitor.Descriptor descriptor, String name )
		{
			MonitorImpl monitor = new MonitorImpl( this, monitorId, descriptor, name );
			monitors.add( monitor );
			return monitor;
		}

		@Override
		public void delete()
		{
			servers.remove( this );
		}

		@Override
		public String toString()
		{
			return label + " (" + host + ")";
		}
	}

	public static class MonitorImpl implements Monitor
	{
		private final ServerItemImpl server;
		private final String id;
		private final Descriptor descriptor;
		private volatile String name;
		private final Map<String, PropertyImpl<?>> properties = new LinkedHashMap<>();
		private final List<StatisticVariable> variables = new ArrayList<>();

		MonitorImpl( ServerItemImpl server, String id, Descriptor descriptor, String name )
		{
			for( StatisticUtils.MonitorStatisticType type : StatisticUtils.MonitorStatisticType.values() )
				variables.add( new StatisticVariableImpl( this, type.getLabel(), false, StatisticUtils.AVERAGE ) );
			this.server = server;
			this.id = id;
			this.descriptor = descriptor;
			this.name = name;
			for( Map.Entry<String, Class<?>> property : descriptor.getProperties().entrySet() )
				properties.put( property.getKey(), new PropertyImpl<>( property.getKey(), property.getValue(), null ) );
		}

		@Override
		public String getId()
		{
			return id;
		}

		@Override
		public String getName()
		{
			return name;
		}

		@Override
		public void setName( String name )
		{
			this.name = name;
		}

		@Override
		public String getLabel()
		{
			return name;
		}

		@Override
		public Descriptor getDescriptor()
		{
			return descriptor;
		}

		@Override
		public ServerItem getServer()
		{
			return server;
		}

		@Override
		public PropertyImpl<?> getProperty( String propertyName )
		{
			return properties.get( propertyName );
		}

		@Override
		public Collection<PropertyImpl<?>> getProperties()
		{
			return new ArrayList<>( properties.values() );
		}

		/** The monitor statistics to chart; servers cannot be reached from here, so they get no samples. */
		@Override
		public Collection<StatisticVariable> getStatisticVariables()
		{
			return new ArrayList<>( variables );
		}

		@Override
		public StatisticVariable getStatisticVariable( String label )
		{
			for( StatisticVariable variable : variables )
				if( variable.getLabel().equals( label ) )
					return variable;
			return null;
		}

		@Override
		public void delete()
		{
			server.monitors.remove( this );
		}

		@Override
		public String toString()
		{
			return name;
		}
	}
}
