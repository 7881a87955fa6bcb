/*
 * Monitor settings of the Windows type that add nothing to the shared credentials.
 */
package com.welvitro.load.facade;

/**
 * Settings of a host monitor read through performance counters (only its name).
 */
public class WindowsCredentials extends AbstractMonitorCredentials
{
	public WindowsCredentials()
	{
		super( MonitorType.Windows );
	}
}
