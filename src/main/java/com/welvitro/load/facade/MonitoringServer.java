/*
 * Declares a monitored server with an id, a name, a host and its monitors.
 */
package com.welvitro.load.facade;

import java.util.List;

/**
 * A live view of one monitored server of a load test.
 */
public interface MonitoringServer
{
	String getId();

	String getName();

	String getHost();

	List<MonitoringMonitor> getMonitors();
}
