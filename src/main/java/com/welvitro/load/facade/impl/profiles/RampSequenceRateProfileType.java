/*
 * Ramp profile type over the rate generator, which inherits the ramp defaults and the curve from
 * its VU parent.
 */
package com.welvitro.load.facade.impl.profiles;

import com.eviware.loadui.util.LoadUIComponents;
import com.welvitro.load.facade.LoadProfileRateType;

/**
 * A rate ramped from a start value to a peak over the ramp time, then held.
 */
public class RampSequenceRateProfileType extends RampSequenceVUProfileType implements LoadProfileRateType
{
	public RampSequenceRateProfileType()
	{
		super( LoadUIComponents.RAMP_SEQUENCE_RATE_GENERATOR );
	}
}
