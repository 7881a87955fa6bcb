/* Stand-in for the platform's log helper: commons-logging, never throws. */
package com.welvitro.ready.core;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class Logging
{
	private static final Log log = LogFactory.getLog( Logging.class );

	private Logging()
	{
	}

	public static void logError( Throwable t )
	{
		try
		{
			log.error( t == null ? "error" : String.valueOf( t.getMessage() ), t );
		}
		catch( RuntimeException e )
		{
			// logging must never fail the caller
		}
	}

	public static void log( String message )
	{
		try
		{
			log.info( message );
		}
		catch( RuntimeException e )
		{
			// logging must never fail the caller
		}
	}
}
