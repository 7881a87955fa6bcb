/* Stand-in for the platform's analytics entry point: one shared logging manager. */
package com.welvitro.analytics;

public final class Analytics
{
	private static final AnalyticsManager MANAGER = new AnalyticsManager();

	private Analytics()
	{
	}

	public static AnalyticsManager getAnalyticsManager()
	{
		return MANAGER;
	}
}
