/*
 * Application-server monitor settings with the WebLogic type and default port 7001.
 */
package com.welvitro.load.facade;

/**
 * Settings of a JMX application server monitor.
 */
public class WebLogicCredentials extends AppServerCredentials
{
	public WebLogicCredentials()
	{
		super( MonitorType.WebLogic, 7001 );
	}
}
