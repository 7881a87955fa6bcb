/*
 * Profile type for the custom VU generator, whose profiles are CustomProfile instances seeded with
 * a flat curve at the default load.
 */
package com.welvitro.load.facade.impl.profiles;

import com.eviware.loadui.util.LoadUIComponents;
import com.welvitro.load.facade.LoadProfile;
import com.welvitro.load.facade.LoadScenario;

/**
 * Virtual users following a drawn curve.
 */
public class CustomVUProfileType extends AbstractProfileType
{
	public CustomVUProfileType()
	{
		this( LoadUIComponents.CUSTOM_VU_GENERATOR );
	}

	/**
	 * Lets the rate subclass use another generator component.
	 */
	protected CustomVUProfileType( LoadUIComponents componentType )
	{
		super( componentType );
	}

	@Override
	public LoadProfile createLoadProfile( LoadScenario scenario )
	{
		return new CustomProfile( this, scenario, defaultValues() );
	}
}
