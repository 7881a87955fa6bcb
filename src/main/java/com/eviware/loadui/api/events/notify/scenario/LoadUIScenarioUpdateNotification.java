/*
 * Immutable record of a scenario property change, holding project and scenario ids as Strings, a
 * property name and the new value as an Object.
 */
package com.eviware.loadui.api.events.notify.scenario;

/**
 * A scenario (scene) property changed; a rename arrives as "label".
 */
public final class LoadUIScenarioUpdateNotification
{
	private final String projectId;
	private final String scenarioId;
	private final String propertyName;
	/**
	 * Untyped; receivers cast it according to propertyName.
	 */
	private final Object newValue;

	/**
	 * Nothing is validated.
	 */
	public LoadUIScenarioUpdateNotification( String projectId, String scenarioId, String propertyName, Object newValue )
	{
		this.projectId = projectId;
		this.scenarioId = scenarioId;
		this.propertyName = propertyName;
		this.newValue = newValue;
	}

	public String getProjectId()
	{
		return projectId;
	}

	public String getScenarioId()
	{
		return scenarioId;
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	public Object getNewValue()
	{
		return newValue;
	}
}
