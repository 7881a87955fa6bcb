/* Stand-in for the platform's wizard analytics event: a load test is created from definitions. */
package com.welvitro.analytics.impl.events.wowwizard.loadtest;

public class CreateFromDefinitionEvent extends WizardEvent
{
	public CreateFromDefinitionEvent()
	{
		super();
	}
}
