/* Stand-in for the workbench's licence query: no valid licence is ever present. */
package com.eviware.soapui;

public class SoapUIPro
{
	public static boolean isValidLicensePresent()
	{
		return false;
	}
}
