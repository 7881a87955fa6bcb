/* Stand-in for the cloud provider's client: no cloud can be reached from here, so it checks its inputs and answers from a small in-memory catalogue. */
package com.eviware.loadui.util.cloud.amazon;

import com.welvitro.load.impl.facade.agent.LoadAmazonAgentImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AmazonEC2Provider
{
	private static final AmazonEC2RegionInfo REGION = new AmazonEC2RegionInfo( "local-1", "Local region", false );
	private static final AmazonEC2AvailabilityZoneInfo ZONE = new AmazonEC2AvailabilityZoneInfo( "local-1a" );
	private static final AmazonEC2VpcInfo VPC = new AmazonEC2VpcInfo( "vpc-local", "Default network" );
	private static final AmazonEC2SubnetInfo SUBNET = new AmazonEC2SubnetInfo( "subnet-local", "Default subnet local-1a" );
	private static final AmazonEC2InstanceTypeInfo INSTANCE_TYPE = new AmazonEC2InstanceTypeInfo( "standard.medium",
			"2 vCPU, 4 GiB memory" );
	private static final String AGENT_IMAGE_ID = "ami-load-agent";

	private final AmazonEC2Credentials credentials;
	private AmazonEC2RegionInfo currentRegion = REGION;

	public AmazonEC2Provider( AmazonEC2Credentials credentials )
	{
		this.credentials = credentials;
	}

	/** Refuses an empty or malformed key pair (20 capitals or digits, and 40 key characters). */
	public void connect() throws Exception
	{
		String accessKey = credentials == null ? null : credentials.getAccessKey();
		String secretKey = credentials == null ? null : credentials.getSecretKey();
		if( accessKey == null || !accessKey.trim().matches( "[A-Z0-9]{20}" ) )
			throw new IllegalArgumentException( "Malformed access key" );
		if( secretKey == null || !secretKey.trim().matches( "[A-Za-z0-9/+=]{40}" ) )
			throw new IllegalArgumentException( "Malformed secret key" );
	}

	public void connect( AmazonEC2ConnectionParams params ) throws Exception
	{
		connect();
		for( AmazonEC2RegionInfo region : getRegionsInfo() )
			if( region.getDisplayName().equals( params.getRegionDisplayName() ) )
				currentRegion = region;
	}

	public AmazonEC2RegionInfo getDefaultRegionInfo()
	{
		return REGION;
	}

	public AmazonEC2RegionInfo getCurrentRegionInfo()
	{
		return currentRegion;
	}

	public List<AmazonEC2RegionInfo> getRegionsInfo()
	{
		// Always the single catalogue region, so connect with region parameters can only keep that
		// region or select it again; the EC2 service itself offers many regions.
		return Collections.singletonList( REGION );
	}

	public List<AmazonEC2AvailabilityZoneInfo> getAvailabilityZonesInfo()
	{
		// Always one zone, whatever the current region; an EC2 region has several availability
		// zones.
		return Collections.singletonList( ZONE );
	}

	public List<AmazonEC2VpcInfo> getVpcsInfo()
	{
		return Collections.singletonList( VPC );
	}

	/** The catalogue's subnet when its network is among vpcIds (null = all). */
	public List<AmazonEC2SubnetInfo> getSubnetsInfoEx( Object filter, List<String> vpcIds )
	{
		return vpcIds == null || vpcIds.contains( VPC.getId() ) ? Collections.singletonList( SUBNET )
				: Collections.emptyList();
	}

	/** The public agent image. */
	public List<AmazonEC2AmiInfo> getLoadUINGAmisInfo()
	{
		return new ArrayList<>( Collections.singletonList( new AmazonEC2AmiInfo( AGENT_IMAGE_ID,
				LoadAmazonAgentImpl.DEFAULT_PUBLIC_IMAGE_NAME, "Type=Load Agent;Agent version=41", "Linux",
				Arrays.asList( new AmazonEC2TagInfo( "Type", "Load Agent" ), new AmazonEC2TagInfo( "Agent version", "41" ) ) ) ) );
	}

	/** The account's own images: none in the catalogue. */
	public List<AmazonEC2AmiInfo> getMyAmisInfo()
	{
		return new ArrayList<>();
	}

	/** Null for an unknown id. */
	public AmazonEC2AmiInfo getAmiInfo( String amiId )
	{
		for( AmazonEC2AmiInfo ami : getLoadUINGAmisInfo() )
			if( ami.getId().equals( amiId ) )
				return ami;
		return null;
	}

	public List<AmazonEC2InstanceTypeInfo> getInstanceTypesInfo( AmazonEC2AmiInfo ami, String network )
	{
		// The image and network arguments are ignored here: every image and network gets the same
		// single instance type.
		return Collections.singletonList( INSTANCE_TYPE );
	}

	public List<AmazonEC2InstanceTypeInfo> getInstanceTypesInfoByAmiId( String amiId, String network )
	{
		// The image id and network are ignored, as in getInstanceTypesInfo, so even an unknown id
		// gets the catalogue's one type.
		return Collections.singletonList( INSTANCE_TYPE );
	}
}
