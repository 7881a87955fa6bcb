/* Stand-in for the platform's wizard analytics event: an agent was configured. */
package com.welvitro.analytics.impl.events.wowwizard.loadtest;

public class ConfigureAgentEvent extends WizardEvent
{
	public ConfigureAgentEvent( boolean isLocalAgent, boolean isNewAgent )
	{
		super( "local=" + isLocalAgent, "new=" + isNewAgent );
	}
}
