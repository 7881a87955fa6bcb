/*
 * JMX application server settings whose port starts at 9999.
 */
package com.welvitro.load.facade;

/**
 * Settings of a JMX application server monitor.
 */
public class JBossCredentials extends AppServerCredentials
{
	public JBossCredentials()
	{
		super( MonitorType.JBoss, 9999 );
	}
}
