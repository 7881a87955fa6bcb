/*
 * Ramp profile type whose defaults add a start value and a ramp time. Its profiles report an extra
 * curve value built from the start value, the ramp time and the peak.
 */
package com.welvitro.load.facade.impl.profiles;

import com.eviware.loadui.util.LoadUIComponents;
import com.welvitro.load.facade.LoadProfile;
import com.welvitro.load.facade.LoadScenario;

import java.util.Map;

/**
 * Virtual users ramped from a start value to a peak over the ramp time, then held.
 */
public class RampSequenceVUProfileType extends AbstractProfileType
{
	public RampSequenceVUProfileType()
	{
		this( LoadUIComponents.RAMP_SEQUENCE_VU_GENERATOR );
	}

	protected RampSequenceVUProfileType( LoadUIComponents componentType )
	{
		super( componentType );
	}

	@Override
	protected Map<String, Object> defaultValues()
	{
		Map<String, Object> values = super.defaultValues();
		// Doubles the base default, so a VU ramp peaks at 10 and a rate ramp at 20, from a start
		// of 1 over a ramp time of 60.
		values.put( LoadUIComponents.LOAD_PROPERTY, ( Long )values.get( LoadUIComponents.LOAD_PROPERTY ) * 2 );
		values.put( LoadProfile.START, 1L );
		values.put( LoadProfile.RAMP_TIME, 60L );
		return values;
	}

	@Override
	public LoadProfile createLoadProfile( LoadScenario scenario )
	{
		return new BaseLoadProfile( this, scenario, defaultValues() )
		{
			/** Adds the ramp as the generator's curve, worked out from the current values. */
			@Override
			public synchronized Map<String, Object> getValues()
			{
				Map<String, Object> values = super.getValues();
				// For example, a start of 1, a ramp time of 0 and a load of 10 give "0:1,1:10",
				// because the ramp point is kept at 1 or more.
				values.put( LoadUIComponents.CURVE_PROPERTY, String.format( "0:%d,%d:%d", getLong( LoadProfile.START ),
						Math.max( 1L, getLong( LoadProfile.RAMP_TIME ) ), getLong( LoadUIComponents.LOAD_PROPERTY ) ) );
				return values;
			}
		};
	}
}
