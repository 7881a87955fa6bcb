/*
 * Immutable record of a changed project property, with the same fields as the update command: the
 * ProjectItem reference, a property name and an untyped new value.
 */
package com.eviware.loadui.api.events.notify.project;

import com.eviware.loadui.api.model.ProjectItem;

/**
 * An engine project property changed.
 */
public final class ProjectPropertyChangeNotification
{
	private final ProjectItem projectItem;
	private final String propertyName;
	/**
	 * Receivers must cast this Object to the type the named property holds.
	 */
	private final Object newValue;

	public ProjectPropertyChangeNotification( ProjectItem projectItem, String propertyName, Object newValue )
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
