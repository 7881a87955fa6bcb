package com.welvitro.load.facade.agent.credentials;

import java.util.List;

/**
 * The credential profiles of a load test.
 */
public interface LoadCloudCredentials
{
	/** Live, newest first. */
	List<LoadCloudCredentialProfile> getCredentialProfiles();

	/** A new profile with a fresh id, put first. Posts nothing. */
	LoadCloudCredentialProfile addAmazonCredentialProfile( String accessKey, String secretKey );

	/** Null when absent. */
	LoadCloudCredentialProfile getCredentialsById( String id );

	/** Removes the profile and posts CloudCredentialProfileRemovedNotification. */
	void deleteCredentials( String id );
}
