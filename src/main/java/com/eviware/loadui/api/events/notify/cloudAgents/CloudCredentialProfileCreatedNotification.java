/*
 * Immutable pair of a project id and the stored credential profile's id; only the id travels,
 * never the profile contents.
 */
package com.eviware.loadui.api.events.notify.cloudAgents;

/**
 * A cloud credential profile was stored.
 */
public final class CloudCredentialProfileCreatedNotification
{
	private final String projectId;
	private final String credentialProfileId;

	public CloudCredentialProfileCreatedNotification( String projectId, String credentialProfileId )
	{
		this.projectId = projectId;
		this.credentialProfileId = credentialProfileId;
	}

	public String getProjectId()
	{
		return projectId;
	}

	public String getCredentialProfileId()
	{
		return credentialProfileId;
	}
}
