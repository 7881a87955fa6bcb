/* Stand-in for the load engine's Guice module: binds the engine singletons. */
package com.eviware.loadui.impl;

import com.eviware.loadui.api.discovery.AgentDiscovery;
import com.eviware.loadui.api.execution.TestRunner;
import com.eviware.loadui.api.export.DataExporter;
import com.eviware.loadui.api.limitation.LimitatorProvider;
import com.eviware.loadui.api.model.ProjectBuilder;
import com.eviware.loadui.api.statistics.ProjectExecutionManager;
import com.eviware.loadui.api.statistics.store.ExecutionManager;
import com.eviware.loadui.api.testevents.TestEventManager;
import com.eviware.loadui.impl.discovery.AgentDiscoveryImpl;
import com.eviware.loadui.impl.execution.TestRunnerImpl;
import com.eviware.loadui.impl.projects.ProjectBuilderImpl;
import com.eviware.loadui.impl.statistics.DataExporterImpl;
import com.eviware.loadui.impl.statistics.ExecutionManagerImpl;
import com.eviware.loadui.impl.testevents.TestEventManagerImpl;
import com.eviware.loadui.pro.api.monitoring.MonitorDescriptorRegistry;
import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

/**
 * ClassLoaderRegistry is not bound here: LoadUIGroovyComponentModule binds it, and the class is a
 * @Singleton.
 */
public class EngineModule extends AbstractModule
{
	@Override
	protected void configure()
	{
		bind( ProjectBuilder.class ).to( ProjectBuilderImpl.class ).in( Singleton.class );
		bind( TestRunner.class ).to( TestRunnerImpl.class ).in( Singleton.class );
		bind( DataExporter.class ).to( DataExporterImpl.class ).in( Singleton.class );
		bind( ExecutionManager.class ).to( ExecutionManagerImpl.class );
		bind( ProjectExecutionManager.class ).to( ExecutionManagerImpl.class );
		bind( ExecutionManagerImpl.class ).in( Singleton.class );
		bind( LimitatorProvider.class ).toInstance( () -> -1L );
		bind( TestEventManager.class ).to( TestEventManagerImpl.class ).in( Singleton.class );
		bind( MonitorDescriptorRegistry.class ).in( Singleton.class );
		bind( AgentDiscovery.class ).to( AgentDiscoveryImpl.class ).in( Singleton.class );
	}
}
