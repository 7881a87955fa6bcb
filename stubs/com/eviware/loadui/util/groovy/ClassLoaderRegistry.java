/* Stand-in for the load engine's script class-loader registry: one GroovyClassLoader per id, released on demand. */
package com.eviware.loadui.util.groovy;

import com.google.inject.Singleton;

import groovy.lang.GroovyClassLoader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@Singleton
public class ClassLoaderRegistry
{
	private final Map<String, GroovyClassLoader> loaders = new HashMap<>();

	public synchronized GroovyClassLoader useClassLoader( String id )
	{
		return loaders.computeIfAbsent( id, key -> new GroovyClassLoader( getClass().getClassLoader() ) );
	}

	public synchronized void releaseClassLoader( String id )
	{
		GroovyClassLoader loader = loaders.remove( id );
		if( loader != null )
		{
			try
			{
				loader.close();
			}
			catch( IOException e )
			{
				// nothing held open that matters
			}
		}
	}
}
