/*
 * Immutable request replacing a loop's settings in one scenario: the loop id selects it, and the
 * from and to targets, count and disabled flag give the new values.
 */
package com.eviware.loadui.api.events.command.targets;

import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;

/**
 * Asks for a loop's targets, count and disabled state to change.
 */
public final class UpdateLoopCommand
{
	private final LoadScenario scenario;
	private final String loopId;
	private final LoadTarget fromLoadTarget;
	private final LoadTarget toLoadTarget;
	/**
	 * A long with no range check, as in the add-loop command.
	 */
	private final long loopCount;
	private final boolean disabled;

	/**
	 * No project id is taken, unlike AddLoopCommand; all values arrive in one call and are stored
	 * as is.
	 */
	public UpdateLoopCommand( LoadScenario scenario, String loopId, LoadTarget fromLoadTarget, LoadTarget toLoadTarget, long loopCount, boolean disabled )
	{
		this.scenario = scenario;
		this.loopId = loopId;
		this.fromLoadTarget = fromLoadTarget;
		this.toLoadTarget = toLoadTarget;
		this.loopCount = loopCount;
		this.disabled = disabled;
	}

	public LoadScenario getScenario()
	{
		return scenario;
	}

	public String getLoopId()
	{
		return loopId;
	}

	public LoadTarget getFromLoadTarget()
	{
		return fromLoadTarget;
	}

	public LoadTarget getToLoadTarget()
	{
		return toLoadTarget;
	}

	public long getLoopCount()
	{
		return loopCount;
	}

	public boolean getDisabled()
	{
		return disabled;
	}
}
