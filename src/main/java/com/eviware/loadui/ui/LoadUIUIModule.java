/*
 * Guice bindings for the load module's UI: the view and action factories, one shared two-thread
 * scheduler, the test utilities and profile registry, a controller factory made by assisted
 * inject, an eagerly created test event observer, and the script component module. Bindings scoped
 * to Singleton give one instance per injector. The unscoped ones give a new instance at every
 * injection.
 */
package com.eviware.loadui.ui;

import com.eviware.loadui.groovy.LoadUIGroovyComponentModule;
import com.eviware.loadui.ui.testevents.UITestEventObserver;
import com.eviware.loadui.ui.utils.LoadUIActionFactory;
import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.loadui.ui.utils.LoadUIViewFactoryImpl;
import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.google.inject.name.Names;
import com.welvitro.load.facade.impl.LoadUIProfileRegistry;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.load.impl.controller.LoadUITestControllerFactory;
import com.welvitro.load.impl.conversion.LoadUISceneExporter;
import com.welvitro.load.support.ExecutionsHelper;
import com.welvitro.loadui.view.profile.LoadProfileViewFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The load module's Guice module: its views, load tests and their controllers. The platform module
 * binds the bus and the licence, the engine module the engine.
 */
public class LoadUIUIModule extends AbstractModule
{
	/** The id of the load module while it is the active module. */
	public static final String ID = "Load";

	@Override
	protected void configure()
	{
		// Every injection point asking for LoadUIViewFactory gets the one LoadUIViewFactoryImpl of
		// this injector.
		bind( LoadUIViewFactory.class ).to( LoadUIViewFactoryImpl.class ).in( Singleton.class );
		// Unscoped, so each injection gets a fresh action factory; the same applies to the profile
		// view factory and the scene exporter below.
		bind( LoadUIActionFactory.class );
		bind( LoadProfileViewFactory.class );
		// The pool is created when configure runs, not on first use, and every class injecting the
		// executor under this name shares it. Its threads come from daemonThreads below.
		bind( ScheduledExecutorService.class ).annotatedWith( Names.named( "loadui-scheduled-executor-service" ) )
				.toInstance( Executors.newScheduledThreadPool( 2, daemonThreads() ) );

		bind( LoadUITestUtils.class ).in( Singleton.class );
		bind( LoadUIProfileRegistry.class ).in( Singleton.class );
		bind( LoadUISceneExporter.class );
		bind( ExecutionsHelper.class ).in( Singleton.class );
		// FactoryModuleBuilder generates the implementation of the factory interface, combining
		// the caller's assisted arguments with injected dependencies.
		install( new FactoryModuleBuilder().build( LoadUITestControllerFactory.class ) );

		// The platform module runs its @PostConstruct, which registers it with the test events.
		bind( UITestEventObserver.class ).asEagerSingleton();
		// Adds the script component bindings to the same injector; Guice rejects a key that is
		// bound both here and there.
		install( new LoadUIGroovyComponentModule() );
	}

	/**
	 * Each call makes a daemon thread named with a counter owned by this one factory, so the
	 * pool's two threads come out as load-module-scheduler-1 and -2. The numbers keep rising if
	 * the pool creates further threads.
	 */
	private static ThreadFactory daemonThreads()
	{
		final AtomicInteger count = new AtomicInteger();
		return runnable ->
		{
			Thread thread = new Thread( runnable, "load-module-scheduler-" + count.incrementAndGet() );
			// A daemon thread never keeps the JVM alive, so pending scheduled tasks do not block
			// exit.
			thread.setDaemon( true );
			return thread;
		};
	}
}
