/* Stand-in base of the platform's load-test wizard analytics events: a value object showing its values in toString. */
package com.welvitro.analytics.impl.events.wowwizard.loadtest;

import java.util.Arrays;

abstract class WizardEvent
{
	private final Object[] values;

	WizardEvent( Object... values )
	{
		this.values = values;
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + Arrays.toString( values );
	}
}
