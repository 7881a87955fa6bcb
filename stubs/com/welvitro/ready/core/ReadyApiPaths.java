/* Stand-in for the platform's home-directory paths: system property "workbench.home", else ~/.workbench. Creates nothing. */
package com.welvitro.ready.core;

import java.nio.file.Path;
import java.nio.file.Paths;

public final class ReadyApiPaths
{
	public static final String HOME_PROPERTY = "workbench.home";

	private ReadyApiPaths()
	{
	}

	public static Path relativeToReadyApiHomeDir( String... parts )
	{
		String home = System.getProperty( HOME_PROPERTY );
		Path path = home != null && !home.isEmpty() ? Paths.get( home ) : Paths.get( System.getProperty( "user.home" ), ".workbench" );
		for( String part : parts )
			path = path.resolve( part );
		return path;
	}
}
