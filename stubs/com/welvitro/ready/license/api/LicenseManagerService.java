/* Stand-in for the platform's licence service of one module. In this build every service refuses: no licence is ever valid or present. */
package com.welvitro.ready.license.api;

public interface LicenseManagerService
{
	boolean isLicenseValid();

	boolean isLicensePresent();
}
