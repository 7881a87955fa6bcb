/* Stand-in for the load engine's server monitor: a record of typed connection properties; no samples (servers cannot be reached). */
package com.eviware.loadui.pro.api.monitoring;

import com.eviware.loadui.api.property.Property;
import com.eviware.loadui.api.statistics.StatisticHolder;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public interface Monitor extends StatisticHolder
{
	String getName();

	void setName( String name );

	Descriptor getDescriptor();

	ServerItem getServer();

	/** Null when the descriptor has no property of that name. */
	Property<?> getProperty( String name );

	Collection<? extends Property<?>> getProperties();

	void delete();

	/** A monitor type: its id, label and property names with their types. */
	final class Descriptor
	{
		private final String id;
		private final String label;
		private final Map<String, Class<?>> properties;

		public Descriptor( String id, String label, Map<String, Class<?>> properties )
		{
			this.id = id;
			this.label = label;
			this.properties = Collections.unmodifiableMap( new LinkedHashMap<>( properties ) );
		}

		public String getId()
		{
			return id;
		}

		public String getLabel()
		{
			return label;
		}

		public Map<String, Class<?>> getProperties()
		{
			return properties;
		}
	}
}
