/* Stand-in for the platform's licence request helper: says that no licence can be obtained in this build and refuses. */
package com.welvitro.ready.license.util;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.license.protection.LicensedModule;

public final class LicenseUtil
{
	private LicenseUtil()
	{
	}

	public static boolean tryToGetLicense( LicensedModule module, String source )
	{
		Logging.log( "licence requested for " + module + " from " + source + "; refused" );
		UISupport.showInfoMessage( "No licence can be obtained in this build." );
		return false;
	}
}
