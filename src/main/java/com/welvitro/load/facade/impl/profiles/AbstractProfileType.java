/*
 * Base of the profile types. The generator component decides the generator type, and the class
 * name keys the label and the icon. createLoadProfile builds a BaseLoadProfile from defaultValues,
 * which subclasses extend.
 */
package com.welvitro.load.facade.impl.profiles;

import com.eviware.loadui.util.LoadUIComponents;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.load.facade.LoadGeneratorType;
import com.welvitro.load.facade.LoadProfile;
import com.welvitro.load.facade.LoadProfileType;
import com.welvitro.load.facade.LoadScenario;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A profile type: its generator type, generator component and default values. Types are equal when
 * they are of the same class.
 */
public abstract class AbstractProfileType implements LoadProfileType
{
	static final MessageSupport messages = MessageSupport.getMessages( AbstractProfileType.class );

	private final LoadUIComponents componentType;

	protected AbstractProfileType( LoadUIComponents componentType )
	{
		this.componentType = componentType;
	}

	@Override
	public LoadGeneratorType getLoadGeneratorType()
	{
		return componentType.isRateBased() ? LoadGeneratorType.RATE : LoadGeneratorType.VUS;
	}

	@Override
	public LoadUIComponents getComponentType()
	{
		return componentType;
	}

	@Override
	public String getName()
	{
		// The key is the simple class name plus ".Name", so each subclass needs its own message
		// entry.
		return messages.get( getClass().getSimpleName() + ".Name" );
	}

	@Override
	public String getImageIcon()
	{
		return messages.get( getClass().getSimpleName() + ".Icon" );
	}

	@Override
	public LoadProfile createLoadProfile( LoadScenario scenario )
	{
		return new BaseLoadProfile( this, scenario, defaultValues() );
	}

	/** The values of a new profile, by property name. */
	protected Map<String, Object> defaultValues()
	{
		Map<String, Object> values = new LinkedHashMap<>();
		// Rate types start at 10 and VU types at 5, stored as Long because subclasses cast the
		// value back to Long.
		values.put( LoadUIComponents.LOAD_PROPERTY, getLoadGeneratorType() == LoadGeneratorType.RATE ? 10L : 5L );
		return values;
	}

	@Override
	public boolean equals( Object o )
	{
		// Uses class equality, not instanceof, so a CustomRateProfileType never equals a
		// CustomVUProfileType even though it extends it.
		return o != null && o.getClass() == getClass();
	}

	@Override
	public int hashCode()
	{
		// Matches equals: all instances of one class share one hash.
		return getClass().hashCode();
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
