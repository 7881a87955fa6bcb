/*
 * Immutable pair of a scene item id and the replacement LoadProfile, both stored as given and
 * returned by getters; the profile reference is shared, not copied.
 */
package com.eviware.loadui.api.events.command.profile;

import com.welvitro.load.facade.LoadProfile;

/**
 * Announces that a scenario got a new load profile; the controller rebuilds the scene.
 */
public final class ProfileUpdateCommand
{
	private final String sceneItemId;
	private final LoadProfile newProfile;

	public ProfileUpdateCommand( String sceneItemId, LoadProfile newProfile )
	{
		this.sceneItemId = sceneItemId;
		this.newProfile = newProfile;
	}

	public String getSceneItemId()
	{
		return sceneItemId;
	}

	public LoadProfile getNewProfile()
	{
		return newProfile;
	}
}
