/*
 * Immutable message pairing a live scenario object with the id of the target taken out of it, plus
 * the project id. The arguments are stored unchecked and the getters return them exactly as
 * passed.
 */
package com.eviware.loadui.api.events.notify.targets;

import com.welvitro.load.facade.LoadScenario;

/**
 * A target was removed from a scenario.
 */
public final class TargetRemovedNotification
{
	private final String projectId;
	private final LoadScenario scenario;
	/**
	 * Only the id of the removed target is carried, not the target object.
	 */
	private final String removedTargetId;

	public TargetRemovedNotification( String projectId, LoadScenario scenario, String removedTargetId )
	{
		this.projectId = projectId;
		this.scenario = scenario;
		this.removedTargetId = removedTargetId;
	}

	public String getProjectId()
	{
		return projectId;
	}

	public LoadScenario getScenario()
	{
		return scenario;
	}

	public String getRemovedTargetId()
	{
		return removedTargetId;
	}
}
