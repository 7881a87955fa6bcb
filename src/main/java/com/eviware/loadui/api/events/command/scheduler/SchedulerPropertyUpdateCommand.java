/*
 * Immutable request naming a scenario by reference, one schedule property by name and its new
 * value as an Object; nothing checks that name and value agree.
 */
package com.eviware.loadui.api.events.command.scheduler;

import com.welvitro.load.facade.LoadScenario;

/**
 * Asks for one property of a scenario schedule to change.
 */
public final class SchedulerPropertyUpdateCommand
{
	private final LoadScenario loadScenario;
	private final String propertyName;
	private final Object propertyValue;

	/**
	 * Nulls for any argument are stored unchanged.
	 */
	public SchedulerPropertyUpdateCommand( LoadScenario loadScenario, String propertyName, Object propertyValue )
	{
		this.loadScenario = loadScenario;
		this.propertyName = propertyName;
		this.propertyValue = propertyValue;
	}

	public LoadScenario getLoadScenario()
	{
		return loadScenario;
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	public Object getPropertyValue()
	{
		return propertyValue;
	}
}
