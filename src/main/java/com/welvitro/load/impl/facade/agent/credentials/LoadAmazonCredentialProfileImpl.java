/*
 * Carries an id, a display name and an access key pair for one cloud account. Only the name can
 * change after construction, and it is volatile, so a rename on one thread is seen by readers on
 * other threads.
 */
package com.welvitro.load.impl.facade.agent.credentials;

import com.welvitro.load.facade.agent.credentials.LoadCloudCredentialProfile;

/**
 * A named pair of cloud provider keys.
 */
public class LoadAmazonCredentialProfileImpl implements LoadCloudCredentialProfile
{
	private final String id;
	private final String accessKey;
	private final String secretAccessKey;
	private volatile String name;

	public LoadAmazonCredentialProfileImpl( String id, String name, String accessKey, String secretAccessKey )
	{
		this.id = id;
		this.name = name;
		this.accessKey = accessKey;
		this.secretAccessKey = secretAccessKey;
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public void setName( String name )
	{
		this.name = name;
	}

	public String getAccessKey()
	{
		return accessKey;
	}

	public String getSecretAccessKey()
	{
		return secretAccessKey;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
