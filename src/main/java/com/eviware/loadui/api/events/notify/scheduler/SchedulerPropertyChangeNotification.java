/*
 * Immutable record of a schedule property change: the scenario reference, the property name and
 * the new value, read through getValue rather than getPropertyValue as on the command.
 */
package com.eviware.loadui.api.events.notify.scheduler;

import com.welvitro.load.facade.LoadScenario;

/**
 * A scenario schedule property changed.
 */
public final class SchedulerPropertyChangeNotification
{
	private final LoadScenario scenario;
	private final String propertyName;
	private final Object value;

	public SchedulerPropertyChangeNotification( LoadScenario scenario, String propertyName, Object value )
	{
		this.scenario = scenario;
		this.propertyName = propertyName;
		this.value = value;
	}

	public LoadScenario getScenario()
	{
		return scenario;
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	public Object getValue()
	{
		return value;
	}
}
