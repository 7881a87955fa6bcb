/*
 * Keeps a load test's cloud agents and credential profiles in two in-memory lists, and acts as its
 * own credentials store, which is why getCredentials returns this object. Agents and profiles are
 * only added through the create and add methods. Profiles can be deleted by id, which posts a
 * removal notification carrying the project id. Both lists are copy-on-write and handed out live,
 * so callers see later changes and can iterate while others add.
 */
package com.welvitro.load.impl.facade;

import com.eviware.loadui.api.events.notify.cloudAgents.CloudCredentialProfileRemovedNotification;
import com.welvitro.load.facade.agent.LoadCloudAgent;
import com.welvitro.load.facade.agent.LoadCloudAgents;
import com.welvitro.load.facade.agent.credentials.LoadCloudCredentialProfile;
import com.welvitro.load.facade.agent.credentials.LoadCloudCredentials;
import com.welvitro.load.impl.facade.agent.LoadAmazonAgentImpl;
import com.welvitro.load.impl.facade.agent.credentials.LoadAmazonCredentialProfileImpl;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The cloud agent definitions and credential profiles of one load test, held in memory.
 */
public class LoadCloudAgentsImpl implements LoadCloudAgents, LoadCloudCredentials
{
	private final String projectId;
	private final ReadyApiEventBus eventBus;
	private final List<LoadCloudAgent> agents = new CopyOnWriteArrayList<>();
	private final List<LoadCloudCredentialProfile> profiles = new CopyOnWriteArrayList<>();

	public LoadCloudAgentsImpl( String projectId, ReadyApiEventBus eventBus )
	{
		this.projectId = projectId;
		this.eventBus = eventBus;
	}

	@Override
	public List<LoadCloudAgent> getAgentList()
	{
		return agents;
	}

	@Override
	public LoadCloudAgent createCloudAgentForAmazonProvider()
	{
		LoadAmazonAgentImpl agent = new LoadAmazonAgentImpl();
		agents.add( agent );
		return agent;
	}

	@Override
	public LoadCloudCredentials getCredentials()
	{
		return this;
	}

	@Override
	public List<LoadCloudCredentialProfile> getCredentialProfiles()
	{
		return profiles;
	}

	@Override
	public LoadCloudCredentialProfile addAmazonCredentialProfile( String accessKey, String secretKey )
	{
		// Each profile gets a fresh random UUID as its id, so two profiles with the same keys stay
		// distinct and can be deleted separately.
		LoadCloudCredentialProfile profile = new LoadAmazonCredentialProfileImpl( UUID.randomUUID().toString(), "",
				accessKey, secretKey );
		// New profiles go to the front, so the list reads newest first.
		profiles.add( 0, profile );
		return profile;
	}

	@Override
	public LoadCloudCredentialProfile getCredentialsById( String id )
	{
		// Linear scan by id; it returns null when no profile matches, including for a null id.
		for( LoadCloudCredentialProfile profile : profiles )
			if( profile.getId().equals( id ) )
				return profile;
		return null;
	}

	@Override
	public void deleteCredentials( String id )
	{
		LoadCloudCredentialProfile profile = getCredentialsById( id );
		// The notification is posted only when a profile was found and actually removed, so an
		// unknown or already deleted id posts nothing.
		if( profile != null && profiles.remove( profile ) )
			eventBus.post( new CloudCredentialProfileRemovedNotification( projectId, id ) );
	}
}
