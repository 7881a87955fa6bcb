/*
 * Keeps one shared, fixed list of the six profile types and answers lookups over it, either by
 * generator type or by generator component name. The static list serves both the static and the
 * instance methods.
 */
package com.welvitro.load.facade.impl;

import com.google.inject.Singleton;
import com.welvitro.load.facade.LoadGeneratorType;
import com.welvitro.load.facade.LoadProfileType;
import com.welvitro.load.facade.impl.profiles.CustomRateProfileType;
import com.welvitro.load.facade.impl.profiles.CustomVUProfileType;
import com.welvitro.load.facade.impl.profiles.FixedRateProfileType;
import com.welvitro.load.facade.impl.profiles.FixedVUProfileType;
import com.welvitro.load.facade.impl.profiles.RampSequenceRateProfileType;
import com.welvitro.load.facade.impl.profiles.RampSequenceVUProfileType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The known load profile types, and the way back from a generator component to its type.
 */
@Singleton
public class LoadUIProfileRegistry
{
	/**
	 * The order matters. Index 0 is the default type, and the filtered lists keep this order,
	 * giving fixed, ramp, custom for each generator type.
	 */
	private static final List<LoadProfileType> TYPES = Collections.unmodifiableList( Arrays.asList(
			new FixedVUProfileType(), new RampSequenceVUProfileType(), new CustomVUProfileType(),
			new FixedRateProfileType(), new RampSequenceRateProfileType(), new CustomRateProfileType() ) );

	/** The default type, for a scenario without a generator. */
	public static LoadProfileType getDefaultProfileType()
	{
		return TYPES.get( 0 );
	}

	public List<LoadProfileType> getProfileTypes()
	{
		// The list is unmodifiable, so callers cannot change it.
		return TYPES;
	}

	/** In display order: fixed, ramp, custom. */
	public List<LoadProfileType> getProfileTypes( LoadGeneratorType generatorType )
	{
		// Each call builds a new list, so the caller may change it.
		List<LoadProfileType> result = new ArrayList<>();
		for( LoadProfileType type : TYPES )
			if( type.getLoadGeneratorType() == generatorType )
				result.add( type );
		return result;
	}

	/** The type whose generator component has this type name; null when none. */
	public static LoadProfileType getProfileTypeForComponent( String componentType )
	{
		// The first match wins, and a null or unknown name gives null.
		for( LoadProfileType type : TYPES )
			if( type.getComponentType().getName().equals( componentType ) )
				return type;
		return null;
	}
}
