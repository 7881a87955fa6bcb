/*
 * Immutable wrapper around one LoadScenario reference, mirroring SchedulerUpdateCommand; the
 * scenario is shared, not copied.
 */
package com.eviware.loadui.api.events.notify.scheduler;

import com.welvitro.load.facade.LoadScenario;

/**
 * A scenario schedule changed.
 */
public final class SchedulerUpdateNotification
{
	private final LoadScenario scenario;

	public SchedulerUpdateNotification( LoadScenario scenario )
	{
		this.scenario = scenario;
	}

	public LoadScenario getScenario()
	{
		return scenario;
	}
}
