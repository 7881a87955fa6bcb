/*
 * Immutable request keyed by a scene item id, carrying the LoadProfile reference, the property
 * name and an Object value for that property.
 */
package com.eviware.loadui.api.events.command.profile;

import com.welvitro.load.facade.LoadProfile;

/**
 * Asks for one property of a scenario's load profile (its generator) to change.
 */
public final class ProfilePropertyUpdateCommand
{
	private final String sceneItemId;
	private final LoadProfile profile;
	private final String propertyName;
	/**
	 * Untyped; the receiver has to cast it to match propertyName, and a mismatch only surfaces
	 * there.
	 */
	private final Object newValue;

	public ProfilePropertyUpdateCommand( String sceneItemId, LoadProfile profile, String propertyName, Object newValue )
	{
		this.sceneItemId = sceneItemId;
		this.profile = profile;
		this.propertyName = propertyName;
		this.newValue = newValue;
	}

	public String getSceneItemId()
	{
		return sceneItemId;
	}

	public LoadProfile getProfile()
	{
		return profile;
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
