/*
 * Immutable record of an added loop, holding the same five values as AddLoopCommand: project id,
 * scenario, from and to targets, and the loop count.
 */
package com.eviware.loadui.api.events.notify.targets;

import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;

/**
 * A loop was added to a scenario.
 */
public final class AddLoopNotification
{
	private final String projectId;
	private final LoadScenario loadScenario;
	private final LoadTarget fromLoadTarget;
	private final LoadTarget toLoadTarget;
	/**
	 * Stored as given; zero or negative values are not rejected here.
	 */
	private final long loopCount;

	/**
	 * Argument order is from, then to; both are LoadTarget, so swaps compile.
	 */
	public AddLoopNotification( String projectId, LoadScenario loadScenario, LoadTarget fromLoadTarget, LoadTarget toLoadTarget, long loopCount )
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
