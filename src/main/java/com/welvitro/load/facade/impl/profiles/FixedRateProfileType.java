/*
 * Profile type for the fixed-rate generator; its profiles are plain BaseLoadProfile instances with
 * the default load.
 */
package com.welvitro.load.facade.impl.profiles;

import com.eviware.loadui.util.LoadUIComponents;
import com.welvitro.load.facade.LoadProfileRateType;

/**
 * A constant rate of arrivals per second.
 */
public class FixedRateProfileType extends AbstractProfileType implements LoadProfileRateType
{
	public FixedRateProfileType()
	{
		super( LoadUIComponents.FIXED_RATE_GENERATOR );
	}
}
