/* Stand-in for the cloud provider's machine image record: id, name, description, platform and tags. */
package com.eviware.loadui.util.cloud.amazon;

import java.util.ArrayList;
import java.util.List;

public class AmazonEC2AmiInfo
{
	private final String id;
	private String name;
	private final String description;
	private final Platform platform;
	private final List<AmazonEC2TagInfo> tagsInfo;

	public AmazonEC2AmiInfo( String id, String name, String description, String platformName,
			List<AmazonEC2TagInfo> tagsInfo )
	{
		this.id = id;
		this.name = name;
		this.description = description;
		this.platform = new Platform( platformName );
		this.tagsInfo = new ArrayList<>( tagsInfo );
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public Platform getPlatform()
	{
		return platform;
	}

	public List<AmazonEC2TagInfo> getTagsInfo()
	{
		return tagsInfo;
	}

	@Override
	public String toString()
	{
		return name;
	}

	public static class Platform
	{
		private final String name;

		public Platform( String name )
		{
			this.name = name;
		}

		public String getName()
		{
			return name;
		}
	}
}
