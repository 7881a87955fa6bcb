/* Stand-in for the platform's wizard analytics event: a load test is created from an existing project. */
package com.welvitro.analytics.impl.events.wowwizard.loadtest;

public class CreateFromExistingProjectEvent extends WizardEvent
{
	public CreateFromExistingProjectEvent()
	{
		super();
	}
}
