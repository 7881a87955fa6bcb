/* Stand-in for the platform's wizard analytics event: adding an agent was confirmed. */
package com.welvitro.analytics.impl.events.wowwizard.loadtest;

public class ConfirmationAddAgentEvent extends WizardEvent
{
	public ConfirmationAddAgentEvent()
	{
		super();
	}
}
