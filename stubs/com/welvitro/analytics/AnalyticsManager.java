/* Stand-in for the platform's analytics manager: logs each event it is given; never sends anything. */
package com.welvitro.analytics;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AnalyticsManager
{
	private static final Log log = LogFactory.getLog( AnalyticsManager.class );

	public enum Category
	{
		ACTION
	}

	public void trackEvent( Object event )
	{
		if( event != null )
			log.info( "event " + event.getClass().getSimpleName() + ": " + event );
	}
}
