/* Stand-in for the load engine's limitation provider: how many virtual users may run. */
package com.eviware.loadui.api.limitation;

public interface LimitatorProvider
{
	/** -1 = no limit. */
	long getMaxVirtualUsers();
}
