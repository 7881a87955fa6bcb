/* Stand-in for the cloud provider's region record. */
package com.eviware.loadui.util.cloud.amazon;

public class AmazonEC2RegionInfo
{
	private final String name;
	private final String displayName;
	private final boolean supportEC2Classic;

	public AmazonEC2RegionInfo( String name, String displayName, boolean supportEC2Classic )
	{
		this.name = name;
		this.displayName = displayName;
		this.supportEC2Classic = supportEC2Classic;
	}

	public String getName()
	{
		return name;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public boolean isSupportEC2Classic()
	{
		return supportEC2Classic;
	}
}
