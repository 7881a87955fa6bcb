/*
 * Application-server monitor settings with the Tomcat type and default port 9004.
 */
package com.welvitro.load.facade;

/**
 * Settings of a JMX application server monitor.
 */
public class TomcatCredentials extends AppServerCredentials
{
	public TomcatCredentials()
	{
		super( MonitorType.Tomcat, 9004 );
	}
}
