/*
 * Immutable request holding the ProjectItem reference itself rather than an id, plus a property
 * name and an Object value that the receiver must cast.
 */
package com.eviware.loadui.api.events.command.project;

import com.eviware.loadui.api.model.ProjectItem;

/**
 * Asks for a property of the engine project to change.
 */
public final class ProjectPropertyUpdateCommand
{
	private final ProjectItem projectItem;
	private final String propertyName;
	/**
	 * Null is stored and returned as-is.
	 */
	private final Object newValue;

	public ProjectPropertyUpdateCommand( ProjectItem projectItem, String propertyName, Object newValue )
	{
		this.projectItem = projectItem;
		this.propertyName = propertyName;
		this.newValue = newValue;
	}

	public ProjectItem getProjectItem()
	{
		return projectItem;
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
