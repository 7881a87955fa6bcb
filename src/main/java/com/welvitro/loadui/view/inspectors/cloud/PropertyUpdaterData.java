/*
 * Holds the data an Amazon EC2 cloud-agent update works from. The facade, agent, EC2 provider,
 * initializing flag and shared error set are fixed at construction. The credential, region, VPC,
 * zone, subnet, image and instance-type data are fetched on first request and then reused. Some
 * getters chain: the current image is looked up by the agent's image name inside getImagesInfo,
 * and instance types are asked for that image and the agent's network. So the first
 * getInstanceTypesInfo call can trigger all the image queries.
 */
package com.welvitro.loadui.view.inspectors.cloud;

import com.eviware.loadui.util.cloud.amazon.AmazonEC2AmiInfo;
import com.eviware.loadui.util.cloud.amazon.AmazonEC2AvailabilityZoneInfo;
import com.eviware.loadui.util.cloud.amazon.AmazonEC2InstanceTypeInfo;
import com.eviware.loadui.util.cloud.amazon.AmazonEC2Provider;
import com.eviware.loadui.util.cloud.amazon.AmazonEC2RegionInfo;
import com.eviware.loadui.util.cloud.amazon.AmazonEC2SubnetInfo;
import com.eviware.loadui.util.cloud.amazon.AmazonEC2TagInfo;
import com.eviware.loadui.util.cloud.amazon.AmazonEC2Utils;
import com.eviware.loadui.util.cloud.amazon.AmazonEC2VpcInfo;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.agent.credentials.LoadCloudCredentialProfile;
import com.welvitro.load.impl.facade.agent.LoadAmazonAgentImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PropertyUpdaterData
{
	// This description should differ from default LoadUI NG descriptions.
	// Also, it should be relatively unique, because LoadUI Agent image will be
	// selected by it:
	private static final String IMAGE_COMMON_DEFAULT_NAME = "SmartBear LoadUI Agent";
	/**
	 * getDefaultImageInfo compares provider image descriptions to this string with exact equality,
	 * so changing it changes which default image is found.
	 */
	private static final String IMAGE_DEFAULT_DESCRIPTION = String.format( "Type=LoadUI Agent;Agent version=%s", "41" );

	/**
	 * isCustomImage accepts one of the user's own images only when both of these tag pairs match
	 * exactly.
	 */
	private static final String TAG_TYPE_NAME = "Type";
	private static final String TAG_TYPE_VALUE = "LoadUI Agent";
	private static final String TAG_AGENT_VERSION_NAME = "Agent version";
	private static final String TAG_AGENT_VERSION_VALUE = "41";

	// Data initialized in constructor...
	private final LoadTestFacade loadTestFacade;
	private final LoadAmazonAgentImpl loadCloudAgent;
	private final AmazonEC2Provider amazonEC2;
	private final boolean initializing;
	/**
	 * The set is stored as passed, so whoever supplied it sees anything added through
	 * getErrorList.
	 */
	private final Set<String> errorList;
	// ...and obtained lazily on request.
	private List<LoadCloudCredentialProfile> credentialProfiles = null;
	/**
	 * In each lazily filled field, null means not fetched yet, so a fetch that returns null is
	 * repeated on the next call.
	 */
	private AmazonEC2RegionInfo currentRegionInfo = null;
	private List<AmazonEC2RegionInfo> regionsInfo = null;
	private List<AmazonEC2VpcInfo> vpcsInfo = null;
	private List<AmazonEC2AvailabilityZoneInfo> zonesInfo = null;
	private List<AmazonEC2SubnetInfo> subnetsInfo = null;
	private AmazonEC2AmiInfo currentImageInfo = null;
	private List<AmazonEC2AmiInfo> imagesInfo = null;
	private List<AmazonEC2InstanceTypeInfo> instanceTypesInfo = null;

	public PropertyUpdaterData( final @Nonnull LoadTestFacade loadTestFacadeArg,
	                            final @Nonnull LoadAmazonAgentImpl loadCloudAgentArg,
	                            final @Nonnull AmazonEC2Provider amazonEC2Arg,
	                            final boolean initializingArg,
	                            final @Nonnull Set<String> errorListArg )
	{
		loadTestFacade = loadTestFacadeArg;
		loadCloudAgent = loadCloudAgentArg;
		amazonEC2 = amazonEC2Arg;
		initializing = initializingArg;
		errorList = errorListArg;
	}

	public LoadTestFacade getLoadTestFacade()
	{
		return loadTestFacade;
	}

	public LoadAmazonAgentImpl getLoadCloudAgent()
	{
		return loadCloudAgent;
	}

	public AmazonEC2Provider getAmazonEC2()
	{
		return amazonEC2;
	}

	public boolean isInitializing()
	{
		return initializing;
	}

	/**
	 * Always the negation of isInitializing.
	 */
	public boolean isRegularUpdate()
	{
		return !initializing;
	}

	public Set<String> getErrorList()
	{
		return errorList;
	}

	public List<LoadCloudCredentialProfile> getCredentialProfiles()
	{
		if( credentialProfiles == null ) {
			credentialProfiles = loadTestFacade.getCloudAgents().getCredentials().getCredentialProfiles();
		}

		return credentialProfiles;
	}

	public AmazonEC2RegionInfo getCurrentRegionInfo() throws Exception
	{
		if( currentRegionInfo == null ) {
			// If the provider throws, the exception propagates and the field stays null, so the
			// next call tries again.
			currentRegionInfo = amazonEC2.getCurrentRegionInfo();
		}

		return currentRegionInfo;
	}

	public List<AmazonEC2RegionInfo> getRegionsInfo() throws Exception
	{
		if( regionsInfo == null ) {
			regionsInfo = amazonEC2.getRegionsInfo();
		}

		return regionsInfo;
	}

	public List<AmazonEC2VpcInfo> getVpcsInfo()
	{
		if( vpcsInfo == null ) {
			// If Vpcs info failed to enumerate, return null and leave the
			// cached value unset.
			try {
				// Unlike the other fetches, a failure here is swallowed and nothing is added to
				// the error set; callers must treat null as unavailable.
				vpcsInfo = amazonEC2.getVpcsInfo();
			}
			catch( Exception exception ) {
				return null;
			}
		}

		return vpcsInfo;
	}

	public List<AmazonEC2AvailabilityZoneInfo> getZonesInfo()
	{
		if( zonesInfo == null ) {
			zonesInfo = amazonEC2.getAvailabilityZonesInfo();
		}

		return zonesInfo;
	}

	public List<AmazonEC2SubnetInfo> getSubnetsInfo()
	{
		// Subnets are filtered only by the agent's network id; the first filter argument is passed
		// as null.
		if( subnetsInfo == null ) {

			// Populate appropriate subnets:
			subnetsInfo = amazonEC2.getSubnetsInfoEx( null,
			                                          Collections.singletonList( getLoadCloudAgent().getNetworkId() ) );
		}

		return subnetsInfo;
	}

	private @Nullable AmazonEC2AmiInfo getDefaultImageInfo() throws Exception
	{
		// Returns the first provider default image whose description equals
		// IMAGE_DEFAULT_DESCRIPTION, or null when none matches or the list is empty.
		List<AmazonEC2AmiInfo> defaultImagesInfo = getAmazonEC2().getLoadUINGAmisInfo();
		for( AmazonEC2AmiInfo defaultImageInfo : defaultImagesInfo ) {

			if( defaultImageInfo.getDescription().equals( IMAGE_DEFAULT_DESCRIPTION ) ) {
				return defaultImageInfo;
			}
		}

		return null;
	}

	private boolean isCustomImage( List<AmazonEC2TagInfo> tagsInfo )
	{
		if( AmazonEC2Utils.getTagValue( TAG_TYPE_NAME, tagsInfo ).equals( TAG_TYPE_VALUE )
		    && AmazonEC2Utils.getTagValue( TAG_AGENT_VERSION_NAME, tagsInfo ).equals( TAG_AGENT_VERSION_VALUE ) ) {
			return true;
		}

		return false;
	}

	public AmazonEC2AmiInfo getCurrentImageInfo() throws Exception
	{
		if( currentImageInfo == null ) {
			// The name is matched against getImagesInfo, where the default image has been renamed.
			// So an agent whose image name is IMAGE_COMMON_DEFAULT_NAME resolves to the default
			// image, and a failure in getImagesInfo propagates and leaves this field null.
			currentImageInfo = AmazonEC2Utils.getAmiInfoByName( getLoadCloudAgent().getImageName(),
			                                                    getImagesInfo() );

		}

		return currentImageInfo;
	}

	public List<AmazonEC2AmiInfo> getImagesInfo() throws Exception
	{
		if( imagesInfo == null ) {
			// The list is cached before it is filled, so the catch below must reset it to null;
			// without that, a partly filled list would be returned on later calls.
			imagesInfo = new ArrayList<AmazonEC2AmiInfo>();
			try {
				// First, let's try to add default loadUI agent image...
				AmazonEC2AmiInfo defaultImageInfo = getDefaultImageInfo();
				if( defaultImageInfo != null ) {
					// setName is called on the info object the provider returned, which lets
					// getCurrentImageInfo find this image by the common name.
					defaultImageInfo.setName( IMAGE_COMMON_DEFAULT_NAME );
					imagesInfo.add( defaultImageInfo );
				}

				// Second, let's add all existing custom loadUI agent images to
				// list:
				List<AmazonEC2AmiInfo> myImagesInfo = amazonEC2.getMyAmisInfo();
				// Custom images are appended after the default image, so the default, when found,
				// is always first.
				for( AmazonEC2AmiInfo myImageInfo : myImagesInfo ) {

					// Adding only if tags defined within appropriate AmiInfo
					// have all
					// necessary values.
					if( isCustomImage( myImageInfo.getTagsInfo() ) ) {
						imagesInfo.add( myImageInfo );
					}
				}
			}
			catch( Exception exception ) {
				imagesInfo = null;
				throw exception;
			}
		}

		return imagesInfo;
	}

	public List<AmazonEC2InstanceTypeInfo> getInstanceTypesInfo() throws Exception
	{
		if( instanceTypesInfo == null ) {
			// This needs the current image first; if that lookup throws, nothing is cached here
			// and the exception propagates.
			instanceTypesInfo = amazonEC2.getInstanceTypesInfo( getCurrentImageInfo(), getLoadCloudAgent().getNetwork() );
		}

		return instanceTypesInfo;
	}
}
