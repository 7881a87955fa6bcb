/* Stand-in for the platform's wizard analytics event: running the load test was confirmed. */
package com.welvitro.analytics.impl.events.wowwizard.loadtest;

public class ConfirmationRunEvent extends WizardEvent
{
	public ConfirmationRunEvent()
	{
		super();
	}
}
