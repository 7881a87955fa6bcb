/*
 * Immutable record of a changed profile property, carrying the LoadProfile and SceneItem
 * references, the property name and its new value as an Object.
 */
package com.eviware.loadui.api.events.notify.profile;

import com.eviware.loadui.api.model.SceneItem;
import com.welvitro.load.facade.LoadProfile;

/**
 * A load profile property changed.
 */
public final class ProfilePropertyChangeNotification
{
	private final LoadProfile profile;
	private final SceneItem sceneItem;
	private final String propertyName;
	private final Object newValue;

	/**
	 * Takes the profile before the scene item, the opposite of the command, which starts with a
	 * scene item id.
	 */
	public ProfilePropertyChangeNotification( LoadProfile profile, SceneItem sceneItem, String propertyName, Object newValue )
	{
		this.profile = profile;
		this.sceneItem = sceneItem;
		this.propertyName = propertyName;
		this.newValue = newValue;
	}

	public LoadProfile getProfile()
	{
		return profile;
	}

	public SceneItem getSceneItem()
	{
		return sceneItem;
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
