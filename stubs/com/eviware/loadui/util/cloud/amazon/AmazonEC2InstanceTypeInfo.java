/* Stand-in for the cloud provider's instance type record. */
package com.eviware.loadui.util.cloud.amazon;

public class AmazonEC2InstanceTypeInfo
{
	private final String name;
	private final String description;

	public AmazonEC2InstanceTypeInfo( String name, String description )
	{
		this.name = name;
		this.description = description;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}
}
