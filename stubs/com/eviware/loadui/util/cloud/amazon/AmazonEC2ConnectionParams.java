/* Stand-in for the cloud provider's connection parameters: the region to work in. */
package com.eviware.loadui.util.cloud.amazon;

public class AmazonEC2ConnectionParams
{
	private final String regionDisplayName;

	public AmazonEC2ConnectionParams( String regionDisplayName )
	{
		this.regionDisplayName = regionDisplayName;
	}

	public String getRegionDisplayName()
	{
		return regionDisplayName;
	}
}
