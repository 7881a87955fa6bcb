/* Stand-in for the cloud provider's availability zone record. */
package com.eviware.loadui.util.cloud.amazon;

public class AmazonEC2AvailabilityZoneInfo
{
	private final String name;

	public AmazonEC2AvailabilityZoneInfo( String name )
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
