/*
 * Declares a credential profile with an id and a name that can be changed.
 */
package com.welvitro.load.facade.agent.credentials;

/**
 * Stored provider credentials under a name; {@link #toString()} shows the name.
 */
public interface LoadCloudCredentialProfile
{
	String getId();

	String getName();

	void setName( String name );
}
