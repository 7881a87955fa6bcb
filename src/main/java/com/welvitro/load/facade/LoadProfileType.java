/*
 * Describes a kind of load profile, with its generator type, name, icon and engine component kind,
 * and acts as the factory for unbuilt profiles of that kind.
 */
package com.welvitro.load.facade;

import com.eviware.loadui.util.LoadUIComponents;

/**
 * A kind of load profile; fixes the generator type and the engine generator component.
 */
public interface LoadProfileType
{
	LoadGeneratorType getLoadGeneratorType();

	String getName();

	/** Resource path of the icon. */
	String getImageIcon();

	/** The generator component the exporter builds for profiles of this type. */
	LoadUIComponents getComponentType();

	/** A new profile with default values for the scenario, not yet built ("" component id). */
	LoadProfile createLoadProfile( LoadScenario scenario );
}
