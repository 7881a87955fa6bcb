/*
 * Immutable request for a loop inside one scenario, naming the from and to targets by reference
 * and the number of repetitions as a long.
 */
package com.eviware.loadui.api.events.command.targets;

import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;

/**
 * Asks for a loop from one target back to another.
 */
public final class AddLoopCommand
{
	private final String projectId;
	private final LoadScenario loadScenario;
	private final LoadTarget fromLoadTarget;
	private final LoadTarget toLoadTarget;
	/**
	 * Not range-checked; zero or negative counts are stored as given and left to the receiver.
	 */
	private final long loopCount;

	/**
	 * Argument order is from target, then to target; both share a type, so a swap compiles.
	 */
	public AddLoopCommand( String projectId, LoadScenario loadScenario, LoadTarget fromLoadTarget, LoadTarget toLoadTarget, long loopCount )
	{
		this.projectId = projectId;
		this.loadScenario = loadScenario;
		this.fromLoadTarget = fromLoadTarget;
		this.toLoadTarget = toLoadTarget;
		this.loopCount = loopCount;
	}

	public String getProjectId()
	{
		return projectId;
	}

	public LoadScenario getLoadScenario()
	{
		return loadScenario;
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
}
