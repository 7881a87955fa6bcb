/* Stand-in for the cloud provider's image tag record. */
package com.eviware.loadui.util.cloud.amazon;

public class AmazonEC2TagInfo
{
	private final String key;
	private final String value;

	public AmazonEC2TagInfo( String key, String value )
	{
		this.key = key;
		this.value = value;
	}

	public String getKey()
	{
		return key;
	}

	public String getValue()
	{
		return value;
	}
}
