/* Stand-in for the platform's wizard analytics event: a template was configured. */
package com.welvitro.analytics.impl.events.wowwizard.loadtest;

public class ConfigureTemplateEvent extends WizardEvent
{
	public ConfigureTemplateEvent( boolean isDefaultName, int rate, boolean defaultAvgRespTime, boolean defaultMaxRespTime, boolean defaultFailureCount, boolean skipSla )
	{
		super( "defaultName=" + isDefaultName, "rate=" + rate, "defaultAvgRespTime=" + defaultAvgRespTime, "defaultMaxRespTime=" + defaultMaxRespTime, "defaultFailureCount=" + defaultFailureCount, "skipSla=" + skipSla );
	}
}
