/* Stand-in for the load engine's string helpers. */
package com.eviware.loadui.util;

public final class StringUtils
{
	private StringUtils()
	{
	}

	public static boolean isNullOrEmpty( String text )
	{
		return text == null || text.isEmpty();
	}
}
