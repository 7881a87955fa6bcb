/* Stand-in for the load engine's component blueprint: what ComponentBuilder collected for ProjectBuilder. */
package com.eviware.loadui.api.model;

import com.eviware.loadui.impl.projects.ComponentBuilder;
import com.eviware.loadui.util.LoadUIComponents;

import java.util.List;

public interface ComponentBlueprint
{
	LoadUIComponents getType();

	/** Null when no name was given (the type name is used). */
	String getLabel();

	List<PropertyDescriptor> getProperties();

	/** Null when none was given. */
	ComponentBuilder.ComponentReferencer getReferencer();

	/** The next component of the chain, or null. */
	ComponentBlueprint getChild();

	/** A loop's body, in order. */
	List<ComponentBlueprint> getSubChains();

	final class PropertyDescriptor
	{
		public final String name;
		public final Class<?> type;
		public final Object value;

		public PropertyDescriptor( String name, Class<?> type, Object value )
		{
			this.name = name;
			this.type = type;
			this.value = value;
		}
	}
}
