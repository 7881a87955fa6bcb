/*
 * Shared base of application server monitor settings: a port whose starting value each subclass
 * passes in, plus a user and password that start empty; nothing is validated.
 */
package com.welvitro.load.facade;

/**
 * Settings of an application server monitor read over JMX.
 */
public abstract class AppServerCredentials extends AbstractMonitorCredentials
{
	private int port;
	private String user = "";
	private String password = "";

	protected AppServerCredentials( MonitorType type, int port )
	{
		super( type );
		this.port = port;
	}

	public int getPort()
	{
		return port;
	}

	public void setPort( int port )
	{
		this.port = port;
	}

	public String getUser()
	{
		return user;
	}

	public void setUser( String user )
	{
		this.user = user;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword( String password )
	{
		this.password = password;
	}
}
