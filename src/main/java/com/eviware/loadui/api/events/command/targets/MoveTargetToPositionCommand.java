/*
 * Immutable request holding a scenario, target id and new index; project and scenario ids are
 * derived from the scenario when asked.
 */
package com.eviware.loadui.api.events.command.targets;

import com.welvitro.load.facade.LoadScenario;

/**
 * Asks for a target to move to a new index within its scenario.
 */
public final class MoveTargetToPositionCommand
{
	private final LoadScenario scenario;
	private final String targetId;
	/**
	 * Any int is kept; no bounds check is made.
	 */
	private final int newIndex;

	public MoveTargetToPositionCommand( LoadScenario scenario, String targetId, int newIndex )
	{
		this.scenario = scenario;
		this.targetId = targetId;
		this.newIndex = newIndex;
	}

	public LoadScenario getScenario()
	{
		return scenario;
	}

	public String getTargetId()
	{
		return targetId;
	}

	public int getNewIndex()
	{
		return newIndex;
	}

	/**
	 * Computed on each call through the scenario's facade; a null scenario throws here, not in the
	 * constructor.
	 */
	public String getProjectId()
	{
		return scenario.getLoadTestFacade().getProjectId();
	}

	public String getScenarioId()
	{
		return scenario.getId();
	}
}
