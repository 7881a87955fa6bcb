/* Stand-in for the platform's system helpers. */
package com.welvitro.ready.util;

public final class ReadyTools
{
	private ReadyTools()
	{
	}

	public static boolean isWindows()
	{
		return System.getProperty( "os.name", "" ).startsWith( "Windows" );
	}
}
