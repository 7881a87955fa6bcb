/* Stand-in for the platform's wizard analytics event: an existing test case was chosen. */
package com.welvitro.analytics.impl.events.wowwizard.loadtest;

public class ChooseTestCaseEvent extends WizardEvent
{
	public ChooseTestCaseEvent()
	{
		super();
	}
}
