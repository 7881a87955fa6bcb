/*
 * Reuses the database settings with the Oracle type, port 1521 and a RAC flag that starts false.
 */
package com.welvitro.load.facade;

/**
 * Settings of an enterprise database monitor.
 */
public class OracleCredentials extends MySqlCredentials
{
	private boolean racSupport;

	public OracleCredentials()
	{
		super( MonitorType.Oracle, 1521 );
	}

	public boolean getRacSupport()
	{
		return racSupport;
	}

	public void setRacSupport( boolean racSupport )
	{
		this.racSupport = racSupport;
	}
}
