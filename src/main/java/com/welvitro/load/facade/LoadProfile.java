/*
 * Name-keyed value store for one scenario's load settings, tied to a scene item and, once built,
 * to a generator component by id. The constants are the shared value names; LOAD and CURVE reuse
 * the component's property names, so those values line up with the generator component's
 * properties.
 */
package com.welvitro.load.facade;

import com.eviware.loadui.util.LoadUIComponents;

import java.util.Map;

/**
 * The load of one scenario. Its values are the properties of the scene's generator component: once
 * built, they are read back from that component, so edits made there directly survive a rebuild.
 */
public interface LoadProfile
{
	/** Virtual users, or arrivals per second of rate profiles (Long); the peak of a ramp. */
	String LOAD = LoadUIComponents.LOAD_PROPERTY;
	/** The generator's load curve, "second:load" pairs joined by ',' (String). */
	String CURVE = LoadUIComponents.CURVE_PROPERTY;
	/** Load at the start of a ramp (Long). */
	String START = "start";
	/** Ramp length in seconds (Long). */
	String RAMP_TIME = "rampTime";

	LoadProfileType getType();

	String getSceneItemId();

	/** The generator component id; never null, "" until built. */
	String getComponentId();

	void setComponentId( String componentId );

	Object getValue( String name );

	void setValue( String name, Object value );

	/** Every value by name, in a stable order. */
	Map<String, Object> getValues();
}
