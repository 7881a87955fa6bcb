/* Stand-in for the cloud provider's virtual network record; toString() is its display text. */
package com.eviware.loadui.util.cloud.amazon;

public class AmazonEC2VpcInfo
{
	private final String id;
	private final String name;

	public AmazonEC2VpcInfo( String id, String name )
	{
		this.id = id;
		this.name = name;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public String toString()
	{
		return name + " (" + id + ")";
	}
}
