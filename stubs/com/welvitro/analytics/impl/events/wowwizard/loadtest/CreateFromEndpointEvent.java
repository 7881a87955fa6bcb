/* Stand-in for the platform's wizard analytics event: a load test is created from an endpoint. */
package com.welvitro.analytics.impl.events.wowwizard.loadtest;

public class CreateFromEndpointEvent extends WizardEvent
{
	public CreateFromEndpointEvent()
	{
		super();
	}
}
