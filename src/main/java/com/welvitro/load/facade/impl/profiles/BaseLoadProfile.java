/*
 * Keeps profile values in a local map and mirrors them to the built generator component, which is
 * found by componentId in the scenario's scene. Reads refresh the map from the component, and
 * writes go to both. The synchronized methods keep the map step and the component step of one
 * profile together.
 */
package com.welvitro.load.facade.impl.profiles;

import com.eviware.loadui.api.model.ComponentItem;
import com.eviware.loadui.api.model.SceneItem;
import com.eviware.loadui.api.property.Property;
import com.eviware.loadui.impl.projects.ComponentBuilder;
import com.welvitro.load.facade.LoadProfile;
import com.welvitro.load.facade.LoadProfileType;
import com.welvitro.load.facade.LoadScenario;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A profile whose values live in the scene's generator component once it is built; until then
 * they are kept here.
 */
public class BaseLoadProfile implements LoadProfile, ComponentBuilder.ComponentReferencer
{
	private final LoadProfileType type;
	private final LoadScenario scenario;
	/**
	 * Its keys, seeded from the defaults, are the only names that getValues reports.
	 */
	private final Map<String, Object> values = new LinkedHashMap<>();
	private volatile String componentId = "";

	public BaseLoadProfile( LoadProfileType type, LoadScenario scenario, Map<String, Object> defaults )
	{
		this.type = type;
		this.scenario = scenario;
		values.putAll( defaults );
	}

	@Override
	public LoadProfileType getType()
	{
		return type;
	}

	@Override
	public String getSceneItemId()
	{
		return scenario.getId();
	}

	@Override
	public String getComponentId()
	{
		return componentId;
	}

	@Override
	public void setComponentId( String componentId )
	{
		this.componentId = componentId == null ? "" : componentId;
	}

	@Override
	public synchronized Object getValue( String name )
	{
		// A value from the component overwrites the cached one; a missing property or a null value
		// leaves the cached value as it is.
		ComponentItem generator = getGenerator();
		Property<?> property = generator == null ? null : generator.getProperty( name );
		if( property != null && property.getValue() != null )
			values.put( name, property.getValue() );
		return values.get( name );
	}

	@Override
	public synchronized void setValue( String name, Object value )
	{
		// The value is cached first, so it is kept even when the component is not built yet.
		values.put( name, value );
		ComponentItem generator = getGenerator();
		Property<?> property = generator == null ? null : generator.getProperty( name );
		if( property != null )
			property.setValue( value );
	}

	@Override
	public synchronized Map<String, Object> getValues()
	{
		Map<String, Object> result = new LinkedHashMap<>();
		// Loops over a copy of the names because getValue writes into the same map.
		for( String name : values.keySet().toArray( new String[0] ) )
			result.put( name, getValue( name ) );
		return result;
	}

	/** The built generator component, or null. */
	private ComponentItem getGenerator()
	{
		SceneItem scene = scenario.getSceneItem();
		// An empty componentId or a missing scene means there is no component yet.
		return componentId.isEmpty() || scene == null ? null : scene.getComponentById( componentId );
	}

	long getLong( String name )
	{
		Object value = getValue( name );
		// A missing or non-numeric value reads as 0.
		return value instanceof Number ? ( ( Number )value ).longValue() : 0L;
	}

	@Override
	public String toString()
	{
		return String.format( "%s %s", type.getName(), getValues() );
	}
}
