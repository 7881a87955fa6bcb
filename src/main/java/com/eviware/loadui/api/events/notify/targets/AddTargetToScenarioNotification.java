/*
 * Immutable record of a target added to a scenario, carrying the project id with the scenario and
 * target references exactly as AddTargetToScenarioCommand does.
 */
package com.eviware.loadui.api.events.notify.targets;

import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;

/**
 * A target was added to a scenario.
 */
public final class AddTargetToScenarioNotification
{
	private final String projectId;
	private final LoadScenario loadScenario;
	private final LoadTarget loadTarget;

	/**
	 * No copies or null checks; getters return the same references.
	 */
	public AddTargetToScenarioNotification( String projectId, LoadScenario loadScenario, LoadTarget loadTarget )
	{
		this.projectId = projectId;
		this.loadScenario = loadScenario;
		this.loadTarget = loadTarget;
	}

	public String getProjectId()
	{
		return projectId;
	}

	public LoadScenario getLoadScenario()
	{
		return loadScenario;
	}

	public LoadTarget getLoadTarget()
	{
		return loadTarget;
	}
}
