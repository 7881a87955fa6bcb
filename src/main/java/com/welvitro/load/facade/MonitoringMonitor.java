/*
 * Declares a named monitor backed by an engine Monitor.
 */
package com.welvitro.load.facade;

import com.eviware.loadui.pro.api.monitoring.Monitor;

/**
 * A live view of one monitor of a monitored server.
 */
public interface MonitoringMonitor
{
	String getName();

	Monitor getMonitor();
}
