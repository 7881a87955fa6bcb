/*
 * Immutable pair of a project id and the removed credential profile's id, mirroring the created
 * notification field for field; values are stored without checks.
 */
package com.eviware.loadui.api.events.notify.cloudAgents;

/**
 * A cloud credential profile was removed.
 */
public final class CloudCredentialProfileRemovedNotification
{
	private final String projectId;
	private final String credentialProfileId;

	public CloudCredentialProfileRemovedNotification( String projectId, String credentialProfileId )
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
