/* Stand-in for the workbench's text lookup: one UTF-8 messages.properties per package; a missing key yields the key. */
package com.eviware.soapui.support;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessageSupport
{
	private static final Log log = LogFactory.getLog( MessageSupport.class );
	private static final Map<String, MessageSupport> cache = new ConcurrentHashMap<>();

	private final Properties texts = new Properties();

	private MessageSupport( String packageName, ClassLoader loader )
	{
		String path = packageName.replace( '.', '/' ) + "/messages.properties";
		try( InputStream in = loader == null ? null : loader.getResourceAsStream( path ) )
		{
			if( in != null )
				texts.load( new InputStreamReader( in, StandardCharsets.UTF_8 ) );
		}
		catch( Exception e )
		{
			log.warn( "Could not read " + path, e );
		}
	}

	/**
	 * The texts of the class's package (a nested class reads its outer class's package).
	 */
	public static MessageSupport getMessages( Class<?> clazz )
	{
		String name = clazz.getName();
		String packageName = name.lastIndexOf( '.' ) < 0 ? "" : name.substring( 0, name.lastIndexOf( '.' ) );
		ClassLoader loader = clazz.getClassLoader() != null ? clazz.getClassLoader() : MessageSupport.class.getClassLoader();
		return cache.computeIfAbsent( packageName, p -> new MessageSupport( p, loader ) );
	}

	public String get( String key )
	{
		if( key == null )
			return null;
		return texts.getProperty( key, key );
	}

	public String get( String key, Object... args )
	{
		String text = get( key );
		if( text == null || args == null || args.length == 0 )
			return text;
		try
		{
			return String.format( text, args );
		}
		catch( IllegalFormatException e )
		{
			return text;
		}
	}
}
