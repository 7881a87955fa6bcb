/* Stand-in for the load engine's component builder: collects a component's settings into a blueprint. */
package com.eviware.loadui.impl.projects;

import com.eviware.loadui.api.model.ComponentBlueprint;
import com.eviware.loadui.util.LoadUIComponents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ComponentBuilder
{
	private LoadUIComponents type;
	private String label;
	private ComponentReferencer referencer;
	private ComponentBlueprint child;
	private final List<ComponentBlueprint.PropertyDescriptor> properties = new ArrayList<>();
	private final List<ComponentBlueprint> subChains = new ArrayList<>();

	public static ComponentBuilder create()
	{
		return new ComponentBuilder();
	}

	public ComponentBuilder type( LoadUIComponents componentType )
	{
		type = componentType;
		return this;
	}

	public ComponentBuilder property( String name, Class<?> propertyType, Object value )
	{
		properties.add( new ComponentBlueprint.PropertyDescriptor( name, propertyType, value ) );
		return this;
	}

	/** The referencer learns the id of the component built for this blueprint. */
	public ComponentBuilder useComponentReferencer( ComponentReferencer componentReferencer )
	{
		referencer = componentReferencer;
		return this;
	}

	public ComponentBuilder nameComponent( String name )
	{
		label = name;
		return this;
	}

	public ComponentBuilder child( ComponentBlueprint blueprint )
	{
		child = blueprint;
		return this;
	}

	/** A loop's body element; called once per element, in order. */
	public ComponentBuilder subChain( ComponentBlueprint blueprint )
	{
		subChains.add( blueprint );
		return this;
	}

	/** A live view: settings made on this builder later (e.g. its child) show in blueprints built before. */
	public ComponentBlueprint build()
	{
		return blueprint;
	}

	private final ComponentBlueprint blueprint = new ComponentBlueprint()
	{
		@Override
		public LoadUIComponents getType()
		{
			return type;
		}

		@Override
		public String getLabel()
		{
			return label;
		}

		@Override
		public List<PropertyDescriptor> getProperties()
		{
			return Collections.unmodifiableList( properties );
		}

		@Override
		public ComponentReferencer getReferencer()
		{
			return referencer;
		}

		@Override
		public ComponentBlueprint getChild()
		{
			return child;
		}

		@Override
		public List<ComponentBlueprint> getSubChains()
		{
			return Collections.unmodifiableList( subChains );
		}
	};

	/** Implemented by the facade items that mirror a component (targets, loops, load profiles). */
	public interface ComponentReferencer
	{
		/** "" (or null) until a component was built for it. */
		String getComponentId();

		void setComponentId( String componentId );
	}
}
