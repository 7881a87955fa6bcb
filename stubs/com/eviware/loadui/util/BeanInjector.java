/* Stand-in for the platform's Guice access point: holds the one injector and hands out beans from it. */
package com.eviware.loadui.util;

import java.lang.annotation.Annotation;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Key;

public final class BeanInjector
{
	@Inject
	private static Injector injector;

	private BeanInjector()
	{
	}

	public static void setInjector( Injector newInjector )
	{
		injector = newInjector;
	}

	public static Injector getInjector()
	{
		return injector;
	}

	public static <T> T getBean( Class<T> type )
	{
		return current().getInstance( Key.get( type ) );
	}

	public static <T> T getBean( Class<T> type, Annotation qualifier )
	{
		return current().getInstance( Key.get( type, qualifier ) );
	}

	private static Injector current()
	{
		Injector result = injector;
		if( result == null )
			throw new IllegalStateException( "no injector" );
		return result;
	}
}
