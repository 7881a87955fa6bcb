/*
 * Distinguishes rate-based from virtual-user load; getSimpleLabel looks up a display label under
 * "LoadGeneratorType." plus the constant name, for example "LoadGeneratorType.VUS".
 */
package com.welvitro.load.facade;

import com.eviware.soapui.support.MessageSupport;

/**
 * Rate based load (arrivals per second) or virtual users.
 */
public enum LoadGeneratorType
{
	RATE, VUS;

	private static final MessageSupport messages = MessageSupport.getMessages( LoadGeneratorType.class );

	public String getSimpleLabel()
	{
		return messages.get( "LoadGeneratorType." + name() );
	}
}
