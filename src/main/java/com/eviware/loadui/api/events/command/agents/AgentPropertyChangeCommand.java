/*
 * Immutable request naming a project, the LoadAgent reference, a property name and an untyped new
 * value; the constructor stores each as given.
 */
package com.eviware.loadui.api.events.command.agents;

import com.welvitro.load.facade.LoadAgent;

/**
 * Asks for a change of an agent's "label" or "host".
 */
public final class AgentPropertyChangeCommand
{
	private final String projectId;
	private final LoadAgent loadAgent;
	private final String propertyName;
	/**
	 * Typed as Object, so the receiver must cast it to whatever the named property expects; no
	 * check happens here.
	 */
	private final Object propertyValue;

	public AgentPropertyChangeCommand( String projectId, LoadAgent loadAgent, String propertyName, Object propertyValue )
	{
		this.projectId = projectId;
		this.loadAgent = loadAgent;
		this.propertyName = propertyName;
		this.propertyValue = propertyValue;
	}

	public String getProjectId()
	{
		return projectId;
	}

	public LoadAgent getLoadAgent()
	{
		return loadAgent;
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
