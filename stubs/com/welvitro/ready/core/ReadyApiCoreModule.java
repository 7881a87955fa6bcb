/* Stand-in for the platform's Guice module: binds the one event bus and the (always refusing) licence services,
   fills BeanInjector, registers @ReadyApiEventHandler instances on the bus and runs @PostConstruct methods after injection. */
package com.welvitro.ready.core;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import com.eviware.loadui.util.BeanInjector;
import com.google.inject.AbstractModule;
import com.google.inject.TypeLiteral;
import com.google.inject.matcher.Matchers;
import com.google.inject.name.Names;
import com.google.inject.spi.InjectionListener;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;

public class ReadyApiCoreModule extends AbstractModule
{
	public static ReadyApiEventBus getEventBus()
	{
		return EventBus.getEventBus();
	}

	@Override
	protected void configure()
	{
		final ReadyApiEventBus bus = EventBus.getEventBus();
		bind( ReadyApiEventBus.class ).toInstance( bus );
		LicenseManagerServiceFactory factory = LicenseManagerServiceFactory.getInstance();
		bind( LicenseManagerServiceFactory.class ).toInstance( factory );
		bind( LicenseManagerService.class ).annotatedWith( Names.named( "loadUI" ) )
				.toInstance( factory.getLicenseManagerServiceForModule( LicensedModule.loadUI ) );
		requestStaticInjection( BeanInjector.class );
		bindListener( Matchers.any(), new TypeListener()
		{
			@Override
			public <I> void hear( TypeLiteral<I> type, TypeEncounter<I> encounter )
			{
				Class<?> raw = type.getRawType();
				final boolean handler = raw.isAnnotationPresent( ReadyApiEventHandler.class );
				final List<Method> postConstructs = postConstructMethods( raw );
				if( !handler && postConstructs.isEmpty() )
					return;
				encounter.register( new InjectionListener<I>()
				{
					@Override
					public void afterInjection( I injectee )
					{
						for( Method method : postConstructs )
						{
							try
							{
								method.invoke( injectee );
							}
							catch( ReflectiveOperationException e )
							{
								Logging.logError( e.getCause() != null ? e.getCause() : e );
							}
						}
						if( handler )
							bus.register( injectee );
					}
				} );
			}
		} );
	}

	/** No-argument @PostConstruct methods of the class and its superclasses, superclass first. */
	private static List<Method> postConstructMethods( Class<?> type )
	{
		List<Method> result = new ArrayList<>();
		for( Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass() )
		{
			for( Method method : c.getDeclaredMethods() )
			{
				if( method.isAnnotationPresent( PostConstruct.class ) && method.getParameterCount() == 0
						&& !Modifier.isStatic( method.getModifiers() ) )
				{
					method.setAccessible( true );
					result.add( 0, method );
				}
			}
		}
		return result;
	}
}
