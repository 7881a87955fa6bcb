/* Stand-in for the platform's wizard analytics event: a template was chosen for definitions. */
package com.welvitro.analytics.impl.events.wowwizard.loadtest;

public class SelectTemplateFromDefinitionEvent extends WizardEvent
{
	public SelectTemplateFromDefinitionEvent( String templateName )
	{
		super( templateName );
	}
}
