/* Stand-in for the platform's licensed modules. */
package com.welvitro.ready.license.protection;

public enum LicensedModule
{
	loadUI
}
