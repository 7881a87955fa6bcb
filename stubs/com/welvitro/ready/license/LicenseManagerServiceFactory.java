/* Stand-in for the platform's licence service factory: one refusing service per module; no key can be made or entered. */
package com.welvitro.ready.license;

import java.util.EnumMap;
import java.util.Map;

import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;

public class LicenseManagerServiceFactory
{
	private static final LicenseManagerServiceFactory INSTANCE = new LicenseManagerServiceFactory();

	private final Map<LicensedModule, LicenseManagerService> services = new EnumMap<>( LicensedModule.class );

	public static LicenseManagerServiceFactory getInstance()
	{
		return INSTANCE;
	}

	public synchronized LicenseManagerService getLicenseManagerServiceForModule( LicensedModule module )
	{
		return services.computeIfAbsent( module, m -> new RefusingService() );
	}

	/** Always false: no module has a licence in this build. */
	public static boolean isValidLicensePresentForAtLeastOneModule( LicensedModule... modules )
	{
		for( LicensedModule module : modules )
		{
			if( INSTANCE.getLicenseManagerServiceForModule( module ).isLicenseValid() )
				return true;
		}
		return false;
	}

	private static final class RefusingService implements LicenseManagerService
	{
		@Override
		public boolean isLicenseValid()
		{
			return false;
		}

		@Override
		public boolean isLicensePresent()
		{
			return false;
		}
	}
}
