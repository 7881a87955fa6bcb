/*
 * Holds an SNMP monitor's port, community string and protocol version for the Unix monitor type.
 */
package com.welvitro.load.facade;

/**
 * Settings of an SNMP monitor.
 */
public class UnixCredentials extends AbstractMonitorCredentials
{
	/** In the order of the engine's SNMP version property. */
	public enum SnmpVersion
	{
		V1, V2c
	}

	/**
	 * The defaults are the usual SNMP agent port 161, the community "public" and version V2c.
	 */
	private int port = 161;
	private String communityString = "public";
	private SnmpVersion version = SnmpVersion.V2c;

	public UnixCredentials()
	{
		super( MonitorType.Unix );
	}

	public int getPort()
	{
		return port;
	}

	public void setPort( int port )
	{
		this.port = port;
	}

	public String getCommunityString()
	{
		return communityString;
	}

	public void setCommunityString( String communityString )
	{
		this.communityString = communityString;
	}

	public SnmpVersion getVersion()
	{
		return version;
	}

	public void setVersion( SnmpVersion version )
	{
		this.version = version;
	}
}
