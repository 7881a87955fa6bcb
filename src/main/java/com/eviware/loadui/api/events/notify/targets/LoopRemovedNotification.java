/*
 * Immutable message saying which loop left which scenario of which project. The constructor stores
 * its three arguments without checks, so a null reaches the getters unchanged.
 */
package com.eviware.loadui.api.events.notify.targets;

import com.welvitro.load.facade.LoadScenario;

/**
 * A loop was removed from a scenario.
 */
public final class LoopRemovedNotification
{
	private final String projectId;
	private final LoadScenario scenario;
	/**
	 * Only the id of the removed loop is carried, while the scenario comes as a live object.
	 */
	private final String removedLoopId;

	public LoopRemovedNotification( String projectId, LoadScenario scenario, String removedLoopId )
	{
		this.projectId = projectId;
		this.scenario = scenario;
		this.removedLoopId = removedLoopId;
	}

	public String getProjectId()
	{
		return projectId;
	}

	public LoadScenario getScenario()
	{
		return scenario;
	}

	public String getRemovedLoopId()
	{
		return removedLoopId;
	}
}
