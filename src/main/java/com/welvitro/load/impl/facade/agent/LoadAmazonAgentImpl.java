/*
 * Holds the settings of one cloud agent as plain fields that callers fill through setters, plus a
 * static lookup that turns an image name into a provider image id. Every string field starts as an
 * empty string rather than null; only the credential profile starts null. The id is a random UUID
 * fixed when the object is made. Scenarios are kept in a copy-on-write list, so a caller iterating
 * them sees a stable snapshot while addScenario appends.
 */
package com.welvitro.load.impl.facade.agent;

import com.eviware.loadui.util.cloud.amazon.AmazonEC2AmiInfo;
import com.eviware.loadui.util.cloud.amazon.AmazonEC2Provider;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.agent.LoadCloudAgent;
import com.welvitro.load.facade.agent.credentials.LoadCloudCredentialProfile;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An in-memory cloud agent definition; nothing is sent to the provider when it is made.
 */
public class LoadAmazonAgentImpl implements LoadCloudAgent
{
	/** The name under which the provider's default agent image is offered. */
	public static final String DEFAULT_PUBLIC_IMAGE_NAME = "Load Agent";

	/**
	 * Generated once per instance, so two agents with identical settings still have different ids.
	 */
	private final String id = UUID.randomUUID().toString();
	/**
	 * getScenarios returns this list itself, so callers see it live and can change it;
	 * copy-on-write keeps iteration from failing while scenarios are added.
	 */
	private final List<LoadScenario> scenarios = new CopyOnWriteArrayList<>();
	private String name = "";
	private String regionName = "";
	private String regionDisplayName = "";
	private String networkId = "";
	private String network = "";
	private String zoneOrSubnetName = "";
	private String zoneOrSubnetId = "";
	private String imageName = "";
	private String operatingSystem = "";
	private String instanceType = "";
	private String instanceTypeDescription = "";
	private LoadCloudCredentialProfile credentialProfile;

	/**
	 * The image id for a name: the provider's default agent image for
	 * {@link #DEFAULT_PUBLIC_IMAGE_NAME}, else the own image of exactly that name; null when none.
	 */
	public static String getImageIDByName( String name, AmazonEC2Provider provider ) throws Exception
	{
		// The default name short-circuits: only the provider's default image list is consulted and
		// its first entry wins. An empty list gives null and does not fall through to the
		// account's own images.
		if( DEFAULT_PUBLIC_IMAGE_NAME.equals( name ) )
		{
			List<AmazonEC2AmiInfo> defaults = provider.getLoadUINGAmisInfo();
			return defaults.isEmpty() ? null : defaults.get( 0 ).getId();
		}
		// Own images are scanned in provider order and the first exact, case-sensitive name match
		// is returned. Images without a name are skipped, and a null name argument matches
		// nothing, so null is returned.
		for( AmazonEC2AmiInfo info : provider.getMyAmisInfo() )
		{
			if( info.getName() != null && info.getName().equals( name ) )
				return info.getId();
		}
		return null;
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public List<LoadScenario> getScenarios()
	{
		return scenarios;
	}

	@Override
	public void addScenario( LoadScenario scenario )
	{
		// Duplicates are judged by equals, so adding an equal scenario a second time leaves the
		// list unchanged.
		if( !scenarios.contains( scenario ) )
			scenarios.add( scenario );
	}

	@Override
	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	/**
	 * Name and display name are set in one call, so they always describe the same region.
	 */
	public void setRegion( String name, String displayName )
	{
		regionName = name;
		regionDisplayName = displayName;
	}

	public String getRegionName()
	{
		return regionName;
	}

	public String getRegionDisplayName()
	{
		return regionDisplayName;
	}

	public void setNetwork( String id, String name )
	{
		networkId = id;
		network = name;
	}

	public String getNetwork()
	{
		return network;
	}

	public String getNetworkId()
	{
		return networkId;
	}

	/**
	 * Unlike setNetwork, this takes the name first and the id second.
	 */
	public void setZoneOrSubnet( String name, String id )
	{
		zoneOrSubnetName = name;
		zoneOrSubnetId = id;
	}

	public String getZoneOrSubnetName()
	{
		return zoneOrSubnetName;
	}

	public String getZoneOrSubnetId()
	{
		return zoneOrSubnetId;
	}

	public String getImageName()
	{
		return imageName;
	}

	public void setImageName( String imageName )
	{
		this.imageName = imageName;
	}

	public String getOperatingSystem()
	{
		return operatingSystem;
	}

	public void setOperatingSystem( String operatingSystem )
	{
		this.operatingSystem = operatingSystem;
	}

	public String getInstanceType()
	{
		return instanceType;
	}

	public void setInstanceType( String instanceType )
	{
		this.instanceType = instanceType;
	}

	public String getInstanceTypeDescription()
	{
		return instanceTypeDescription;
	}

	public void setInstanceTypeDescription( String instanceTypeDescription )
	{
		this.instanceTypeDescription = instanceTypeDescription;
	}

	public LoadCloudCredentialProfile getCredentialProfile()
	{
		return credentialProfile;
	}

	public void setCredentialProfile( LoadCloudCredentialProfile credentialProfile )
	{
		this.credentialProfile = credentialProfile;
	}

	@Override
	public String toString()
	{
		// Returns the name, so an agent that was never named renders as an empty string.
		return name;
	}
}
