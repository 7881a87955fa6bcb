/*
 * Mutable bean of web server monitor settings: a port, an HTTPS flag, and optional client
 * certificate authentication through a keystore location and passwords, all set through plain
 * accessors without validation.
 */
package com.welvitro.load.facade;

/**
 * Settings of a web server status monitor.
 */
public class ApacheCredentials extends AbstractMonitorCredentials
{
	/**
	 * Starts at 80, and setIsHttps never changes it, so an HTTPS monitor needs its port set
	 * separately.
	 */
	private int port = 80;
	private boolean isHttps;
	private boolean useClientSSLAuth;
	/**
	 * String settings start empty rather than null.
	 */
	private String keyStoreLocation = "";
	private String keyStorePassword = "";
	private String clientAuthPassword = "";

	public ApacheCredentials()
	{
		super( MonitorType.Apache );
	}

	public int getPort()
	{
		return port;
	}

	public void setPort( int port )
	{
		this.port = port;
	}

	public boolean getIsHttps()
	{
		return isHttps;
	}

	public void setIsHttps( boolean isHttps )
	{
		this.isHttps = isHttps;
	}

	public boolean getUseClientSSLAuth()
	{
		return useClientSSLAuth;
	}

	public void setUseClientSSLAuth( boolean useClientSSLAuth )
	{
		this.useClientSSLAuth = useClientSSLAuth;
	}

	public String getKeyStoreLocation()
	{
		return keyStoreLocation;
	}

	public void setKeyStoreLocation( String keyStoreLocation )
	{
		this.keyStoreLocation = keyStoreLocation;
	}

	public String getKeyStorePassword()
	{
		return keyStorePassword;
	}

	public void setKeyStorePassword( String keyStorePassword )
	{
		this.keyStorePassword = keyStorePassword;
	}

	public String getClientAuthPassword()
	{
		return clientAuthPassword;
	}

	public void setClientAuthPassword( String clientAuthPassword )
	{
		this.clientAuthPassword = clientAuthPassword;
	}
}
