/*
 * Immutable message pairing a scenario with its changed loop. Both are live objects rather than
 * ids, so a handler reads the loop's current state from the object itself.
 */
package com.eviware.loadui.api.events.notify.targets;

import com.welvitro.load.facade.LoadFlowContolIItem;
import com.welvitro.load.facade.LoadScenario;

/**
 * A loop of a scenario changed.
 */
public final class UpdateLoopNotification
{
	private final LoadScenario scenario;
	private final LoadFlowContolIItem loop;

	public UpdateLoopNotification( LoadScenario scenario, LoadFlowContolIItem loop )
	{
		this.scenario = scenario;
		this.loop = loop;
	}

	public LoadScenario getScenario()
	{
		return scenario;
	}

	public LoadFlowContolIItem getLoop()
	{
		return loop;
	}
}
