/* Stand-in for the workbench's static entry point: the one core (settings) and error logging. */
package com.eviware.soapui;

import com.eviware.soapui.model.settings.Settings;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SoapUI
{
	private static final Log log = LogFactory.getLog( SoapUI.class );
	private static final SoapUICore core = new SoapUICore();

	public static SoapUICore getSoapUICore()
	{
		return core;
	}

	public static Settings getSettings()
	{
		return core.getSettings();
	}

	public static void logError( Throwable t )
	{
		log.error( t.getMessage(), t );
	}
}
