/* Stand-in for the workbench's string helpers. */
package com.eviware.soapui.support;

public class StringUtils
{
	public static boolean isNullOrEmpty( String s )
	{
		return s == null || s.isEmpty();
	}
}
