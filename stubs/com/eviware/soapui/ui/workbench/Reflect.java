/* Stand-in helper of the start window: creates module and workbench classes that may not be in this build by name. */
package com.eviware.soapui.ui.workbench;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Reflect
{
	private static final Log log = LogFactory.getLog( Reflect.class );

	/**
	 * A new instance through the public constructor taking the given types; null if the class is
	 * absent or the constructor fails.
	 */
	public static Object create( String className, Class<?>[] types, Object... args )
	{
		try
		{
			return Class.forName( className ).getConstructor( types ).newInstance( args );
		}
		catch( ClassNotFoundException | LinkageError e )
		{
			log.info( "Not in this build: " + className );
		}
		catch( InvocationTargetException e )
		{
			log.error( "Could not create " + className, e.getCause() );
		}
		catch( ReflectiveOperationException e )
		{
			log.error( "Could not create " + className, e );
		}
		return null;
	}

	/**
	 * Calls a public static method; false if the class or method is absent or the call fails.
	 */
	public static boolean callStatic( String className, String method, Class<?>[] types, Object... args )
	{
		try
		{
			return invoke( Class.forName( className ), null, method, types, args );
		}
		catch( ClassNotFoundException | LinkageError e )
		{
			log.info( "Not in this build: " + className );
			return false;
		}
	}

	/**
	 * Calls a public method of the object; false if it is absent or the call fails.
	 */
	public static boolean call( Object target, String method, Class<?>[] types, Object... args )
	{
		return invoke( target.getClass(), target, method, types, args );
	}

	private static boolean invoke( Class<?> type, Object target, String method, Class<?>[] types, Object... args )
	{
		try
		{
			type.getMethod( method, types ).invoke( target, args );
			return true;
		}
		catch( InvocationTargetException e )
		{
			log.error( "Call failed: " + type.getName() + "." + method, e.getCause() );
		}
		catch( ReflectiveOperationException e )
		{
			log.error( "Call failed: " + type.getName() + "." + method, e );
		}
		return false;
	}
}
