/*
 * Drawn-curve profile type over the custom rate generator, which creates a CustomProfile like its
 * VU parent.
 */
package com.welvitro.load.facade.impl.profiles;

import com.eviware.loadui.util.LoadUIComponents;
import com.welvitro.load.facade.LoadProfileRateType;

/**
 * A rate following a drawn curve.
 */
public class CustomRateProfileType extends CustomVUProfileType implements LoadProfileRateType
{
	public CustomRateProfileType()
	{
		super( LoadUIComponents.CUSTOM_RATE_GENERATOR );
	}
}
