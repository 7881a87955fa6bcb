/*
 * Immutable wrapper around the replacement LoadProfile reference; unlike the matching command it
 * carries no scene item id.
 */
package com.eviware.loadui.api.events.notify.profile;

import com.welvitro.load.facade.LoadProfile;

/**
 * A scenario's load profile was replaced and its scene rebuilt.
 */
public final class ProfileUpdateNotification
{
	private final LoadProfile newProfile;

	public ProfileUpdateNotification( LoadProfile newProfile )
	{
		this.newProfile = newProfile;
	}

	public LoadProfile getNewProfile()
	{
		return newProfile;
	}
}
