/*
 * Immutable wrapper around one LoadScenario reference, set once and returned unchanged; it carries
 * no property name, only the scenario itself.
 */
package com.eviware.loadui.api.events.command.scheduler;

import com.welvitro.load.facade.LoadScenario;

/**
 * Announces a changed scenario schedule; the controller rebuilds the scene.
 */
public final class SchedulerUpdateCommand
{
	private final LoadScenario loadScenario;

	public SchedulerUpdateCommand( LoadScenario loadScenario )
	{
		this.loadScenario = loadScenario;
	}

	public LoadScenario getLoadScenario()
	{
		return loadScenario;
	}
}
