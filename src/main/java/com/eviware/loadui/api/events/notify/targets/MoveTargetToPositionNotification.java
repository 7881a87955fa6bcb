/*
 * Immutable message saying that one target of a scenario now sits at a new position. Every part is
 * an id or a number, so the message holds no reference to the scenario or target objects
 * themselves.
 */
package com.eviware.loadui.api.events.notify.targets;

/**
 * A target moved within its scenario.
 */
public final class MoveTargetToPositionNotification
{
	private final String projectId;
	private final String scenarioId;
	private final String targetId;
	/**
	 * Stored as given with no range check, so zero or a negative value reaches the handlers
	 * unchanged.
	 */
	private final int newTargetPosition;

	public MoveTargetToPositionNotification( String projectId, String scenarioId, String targetId, int newTargetPosition )
	{
		this.projectId = projectId;
		this.scenarioId = scenarioId;
		this.targetId = targetId;
		this.newTargetPosition = newTargetPosition;
	}

	public String getProjectId()
	{
		return projectId;
	}

	public String getScenarioId()
	{
		return scenarioId;
	}

	public String getTargetId()
	{
		return targetId;
	}

	public int getNewTargetPosition()
	{
		return newTargetPosition;
	}
}
