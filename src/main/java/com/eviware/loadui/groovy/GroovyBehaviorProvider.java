/*
 * Holds the injected script directory and class-loader registry, and lists the directory's .groovy
 * files on demand, sorted. The constructor already runs that listing once to log the count. A
 * null, missing or unreadable directory yields an empty list instead of an exception, so
 * construction never fails on it.
 */
package com.eviware.loadui.groovy;

import com.eviware.loadui.util.groovy.ClassLoaderRegistry;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Knows the script components of the script directory (its *.groovy files) and the class-loader
 * registry that loads them. A missing directory means no script components.
 */
public class GroovyBehaviorProvider
{
	private static final Log log = LogFactory.getLog( GroovyBehaviorProvider.class );

	private final File scriptDir;
	private final ClassLoaderRegistry classLoaderRegistry;

	@Inject
	public GroovyBehaviorProvider( @Named( "script-dir" ) File scriptDir, ClassLoaderRegistry classLoaderRegistry )
	{
		this.scriptDir = scriptDir;
		this.classLoaderRegistry = classLoaderRegistry;
		// Lists the directory once at construction just for this debug count; a null or missing
		// directory logs 0.
		log.debug( "Script components: " + getScriptFiles().size() + " in " + scriptDir );
	}

	public File getScriptDir()
	{
		return scriptDir;
	}

	public ClassLoaderRegistry getClassLoaderRegistry()
	{
		return classLoaderRegistry;
	}

	/** The *.groovy files of the script directory, by name. */
	public List<File> getScriptFiles()
	{
		// listFiles returns null when the path is not a directory or cannot be read. A null
		// scriptDir is mapped to that same null, so all three cases share the empty-list exit
		// below. The suffix test is case-sensitive, so "A.GROOVY" is left out.
		File[] files = scriptDir == null ? null : scriptDir.listFiles( ( dir, name ) -> name.endsWith( ".groovy" ) );
		if( files == null )
			return Collections.emptyList();
		List<File> result = new ArrayList<>( Arrays.asList( files ) );
		// File compares by abstract path name, so a.groovy comes before b.groovy on every call.
		// listFiles itself promises no order.
		Collections.sort( result );
		return result;
	}
}
