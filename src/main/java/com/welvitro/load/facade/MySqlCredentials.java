/*
 * Holds a database monitor's port and login, with defaults that subclasses replace through the
 * protected constructor.
 */
package com.welvitro.load.facade;

/**
 * Settings of a database monitor: port, user and password.
 */
public class MySqlCredentials extends AbstractMonitorCredentials
{
	private int port;
	/**
	 * The user name and the password start empty rather than null.
	 */
	private String userName = "";
	private String password = "";

	public MySqlCredentials()
	{
		// Defaults to the MySQL type on port 3306.
		this( MonitorType.MySQL, 3306 );
	}

	protected MySqlCredentials( MonitorType type, int port )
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

	public String getUserName()
	{
		return userName;
	}

	public void setUserName( String userName )
	{
		this.userName = userName;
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
