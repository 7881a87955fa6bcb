/* A plain stand-in for the host workbench that the load module plugs into: starts the toolkit and the one injector,
   loads the project file, loads the module's plugins and opens the main window (navigator, desktop, menus, toolbar). */
package com.welvitro.ready;

import com.eviware.loadui.impl.EngineModule;
import com.eviware.loadui.ui.LoadUIUIModule;
import com.eviware.loadui.ui.actions.LoadUIModuleActionListBuilder;
import com.eviware.loadui.util.BeanInjector;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionListBuilder;
import com.eviware.soapui.ui.NavigatorTree;
import com.eviware.soapui.ui.desktop.PanelBuilderRegistry;
import com.eviware.soapui.ui.workbench.BuiltInPanels;
import com.eviware.soapui.ui.workbench.PluginLoader;
import com.eviware.soapui.ui.workbench.WorkbenchFrame;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.ui.actions.file.QuickCreateLoadTestAction;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Action;

import javafx.application.Platform;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class Workbench
{
	private static final Log log = LogFactory.getLog( Workbench.class );
	public static final String DEFAULT_PROJECT_FILE = "stubs/example-project.xml";

	private static volatile WorkbenchFrame frame;
	private static volatile Injector injector;

	private Workbench()
	{
	}

	/**
	 * Usage: Workbench [project file] (default stubs/example-project.xml).
	 */
	public static void main( String[] args )
	{
		start( new File( args.length > 0 ? args[0] : DEFAULT_PROJECT_FILE ) );
	}

	/**
	 * Starts the workbench on the project file (null or missing: an empty workspace) and returns
	 * once the main window is shown; a second call replaces the first window.
	 */
	public static synchronized WorkbenchFrame start( File projectFile )
	{
		startJavaFx();
		// The load tests of a replaced window stop handling commands (a reopened project has the same ids).
		if( injector != null )
			injector.getInstance( LoadUITestUtils.class ).releaseAll();
		injector = Guice.createInjector( new ReadyApiCoreModule(), new EngineModule(), new LoadUIUIModule() );
		BeanInjector.setInjector( injector );

		WorkspaceImpl workspace = new WorkspaceImpl();
		ApplicationEnvironment.setWorkspace( workspace );
		if( projectFile != null && projectFile.isFile() )
		{
			try
			{
				workspace.importProject( projectFile );
			}
			catch( Exception e )
			{
				log.error( "Could not read " + projectFile, e );
			}
		}
		else
			log.warn( "No project file " + projectFile + "; starting with an empty workspace" );

		UISupport.setActiveModuleId( LoadUIUIModule.ID );
		PluginLoader pluginLoader = new PluginLoader( injector, LoadUIUIModule.ID );
		pluginLoader.load();
		PanelBuilderRegistry.setFallback( BuiltInPanels::build );
		ActionListBuilder moduleActionListBuilder = injector.getInstance( LoadUIModuleActionListBuilder.class );
		Action quickStartAction = injector.getInstance( QuickCreateLoadTestAction.class );

		AtomicReference<WorkbenchFrame> created = new AtomicReference<>();
		UISupport.invokeAndWaitIfNotInEDT( () -> {
			if( frame != null )
			{
				frame.getNavigator().release();
				frame.dispose();
			}
			WorkbenchFrame newFrame = new WorkbenchFrame( workspace, pluginLoader.getToolbarGroups(),
					moduleActionListBuilder, quickStartAction );
			UISupport.setMainFrame( newFrame );
			newFrame.setVisible( true );
			created.set( newFrame );
		} );
		frame = created.get();
		return frame;
	}

	public static WorkbenchFrame getFrame()
	{
		return frame;
	}

	public static NavigatorTree getNavigator()
	{
		return frame == null ? null : frame.getNavigator();
	}

	public static Injector getInjector()
	{
		return injector;
	}

	/**
	 * The JavaFX toolkit (some views hand work to it); an already running or unavailable toolkit is
	 * logged and tolerated.
	 */
	private static void startJavaFx()
	{
		try
		{
			// Wait until the toolkit is up: its start racing the first Swing window can crash Xlib.
			CountDownLatch started = new CountDownLatch( 1 );
			Platform.startup( started::countDown );
			Platform.setImplicitExit( false );
			started.await( 30, TimeUnit.SECONDS );
		}
		catch( InterruptedException e )
		{
			Thread.currentThread().interrupt();
		}
		catch( IllegalStateException e )
		{
			log.debug( "JavaFX toolkit already running" );
		}
		catch( RuntimeException | LinkageError e )
		{
			log.warn( "JavaFX toolkit not started: " + e );
		}
	}
}
