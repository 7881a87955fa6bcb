/* Stand-in for the cloud provider's helpers: network name, tag and image lookups. */
package com.eviware.loadui.util.cloud.amazon;

import java.util.List;

public final class AmazonEC2Utils
{
	private AmazonEC2Utils()
	{
	}

	public static String getEC2ClassicNetworkName()
	{
		return "Classic network";
	}

	/** "" when the tag is missing. */
	public static String getTagValue( String name, List<AmazonEC2TagInfo> tagsInfo )
	{
		for( AmazonEC2TagInfo tag : tagsInfo )
			if( tag.getKey().equals( name ) )
				return tag.getValue();
		return "";
	}

	/** Null when no image has that name. */
	public static AmazonEC2AmiInfo getAmiInfoByName( String name, List<AmazonEC2AmiInfo> amisInfo )
	{
		for( AmazonEC2AmiInfo ami : amisInfo )
			if( ami.getName().equals( name ) )
				return ami;
		return null;
	}
}
