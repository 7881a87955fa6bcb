/* Stand-in for the load engine's monitored server: a host record holding its monitors. */
package com.eviware.loadui.pro.api.monitoring;

import java.util.Collection;

public interface ServerItem
{
	String getId();

	String getLabel();

	void setLabel( String label );

	String getHost();

	void setHost( String host );

	/** A snapshot in creation order. */
	Collection<Monitor> getMonitors();

	Monitor createMonitor( Monitor.Descriptor descriptor );

	/** Removes it from its addon. */
	void delete();
}
