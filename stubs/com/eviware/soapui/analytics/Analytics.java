/* Stand-in for the workbench's action tracking: only logs the action and its values; never sends anything. */
package com.eviware.soapui.analytics;

import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.welvitro.analytics.AnalyticsManager;

public final class Analytics
{
	private static final Log log = LogFactory.getLog( Analytics.class );

	private Analytics()
	{
	}

	public static void trackAction( ReadyApiActions action, Object... params )
	{
		log.info( "action " + action + ( params == null || params.length == 0 ? "" : " " + Arrays.deepToString( params ) ) );
	}

	public static void trackAction( AnalyticsManager.Category category, ReadyApiActions action )
	{
		log.info( "action " + action + " [" + category + "]" );
	}
}
