/*
 * Guice module that binds the script-component directory under the name "script-dir" and registers
 * the Groovy behavior provider; the directory comes from a system property, else a folder under
 * the application home, else a relative source path.
 */
package com.eviware.loadui.groovy;

import com.eviware.loadui.util.groovy.ClassLoaderRegistry;
import com.google.inject.AbstractModule;
import com.google.inject.name.Names;
import com.welvitro.ready.core.ReadyApiPaths;

import java.io.File;

public class LoadUIGroovyComponentModule extends AbstractModule
{
	public static final String LOADUI_SCRIPT_DIR_PROPERTY = "loadui.script.components";
	private File path;

	@Override
	protected void configure()
	{
		bind( File.class ).annotatedWith( Names.named( "script-dir" ) ).toInstance( getScriptDir() );

		bind( ClassLoaderRegistry.class );
		// Eager, so the provider is built when the injector is created rather than on first
		// request.
		bind( GroovyBehaviorProvider.class ).asEagerSingleton();
	}

	private File getScriptDir()
	{
		String property = System.getProperty( LOADUI_SCRIPT_DIR_PROPERTY );
		if( null != property )
		{
			// The property path is returned without checking that it exists.
			return new File( property );
		}
		path = ReadyApiPaths.relativeToReadyApiHomeDir( "loadui", "script-components" ).toFile();
		if( !path.exists() )
		{
			// Fall back to the component sources in the project tree
			path = new File( "ready-api-load/loadui-groovy-component-pack/src/main/groovy" );
		}
		return path;
	}
}
