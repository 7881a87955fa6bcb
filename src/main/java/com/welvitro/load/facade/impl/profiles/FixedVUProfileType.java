/*
 * Profile type for the fixed VU generator, using plain BaseLoadProfile defaults.
 */
package com.welvitro.load.facade.impl.profiles;

import com.eviware.loadui.util.LoadUIComponents;

/**
 * Constant virtual users.
 */
public class FixedVUProfileType extends AbstractProfileType
{
	public FixedVUProfileType()
	{
		super( LoadUIComponents.FIXED_VU_GENERATOR );
	}
}
