/*
 * Immutable request holding the LoadScenario reference, a property name and an untyped new value;
 * unlike most commands here it has no project id field.
 */
package com.eviware.loadui.api.events.command.scenario;

import com.welvitro.load.facade.LoadScenario;

/**
 * Asks for a scenario property ("name", "remoteMode") to change.
 */
public final class LoadScenarioUpdateCommand
{
	private final LoadScenario scenario;
	private final String propertyName;
	private final Object newValue;

	public LoadScenarioUpdateCommand( LoadScenario scenario, String propertyName, Object newValue )
	{
		this.scenario = scenario;
		this.propertyName = propertyName;
		this.newValue = newValue;
	}

	public LoadScenario getScenario()
	{
		return scenario;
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
