/*
 * Each test gets a fresh local server and a temporary project file written from projectXml, which
 * points at that server's port. Recording dialogs and a new event bus are installed before the
 * workbench starts on the file. The order in startWorkbench matters: projectXml needs the server's
 * URL, and the dialogs and bus must be in place before the start uses them. After each test, the
 * windows other than the frame are disposed and the server is stopped. The static helpers run
 * Swing work on the event thread through onEdt, poll with waitFor and search component trees depth
 * first.
 */
package com.welvitro.loadui.test;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.workbench.WorkbenchFrame;
import com.google.inject.Injector;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.ready.Workbench;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/**
 * Base of the tests that run through the program as the start joins it: a local HTTP service, a
 * project file calling it, the workbench started on that file, and dialogs answered by the test.
 */
public abstract class WorkbenchTest
{
	protected LocalHttpServer server;
	protected RecordingDialogs dialogs;
	/**
	 * Reassigned whenever a test starts the workbench again.
	 */
	protected WorkbenchFrame frame;
	protected File projectFile;

	@Before
	public void startWorkbench() throws Exception
	{
		// Must come first, because projectXml embeds this server's port.
		server = new LocalHttpServer();
		projectFile = File.createTempFile( "project", ".xml" );
		projectFile.deleteOnExit();
		Files.writeString( projectFile.toPath(), projectXml(), StandardCharsets.UTF_8 );
		dialogs = new RecordingDialogs();
		// Installed before the start so any dialog shown while starting goes to the recorder.
		UISupport.setDialogs( dialogs );
		// A fresh bus: the actions and controllers of earlier starts stay registered on the old one.
		EventBus.setEventBus( new ReadyApiEventBus() );
		frame = Workbench.start( projectFile );
	}

	@After
	public void stopWorkbench() throws Exception
	{
		// Only the frame is kept; other showing windows, such as dialogs a test left open, are
		// disposed on the event thread.
		for( Window window : Window.getWindows() )
			if( window != frame && window.isShowing() )
				onEdt( () -> {
					window.dispose();
					return null;
				} );
		server.close();
	}

	/**
	 * The project the workbench opens: two test cases calling the local service.
	 */
	protected String projectXml()
	{
		// Browse sends a GET to /hello?name=x and Order POSTs the body "hi" to /greetings.
		return "<project name=\"Shop\">"
				+ "<interface type=\"rest\" name=\"Service\"><operation name=\"Hello\" path=\"/hello\">"
				+ "<request name=\"Get hello\"><endpoint>" + server.url( "/hello?name=x" ) + "</endpoint><method>GET</method><body/></request>"
				+ "</operation></interface>"
				+ "<testSuite name=\"Suite\">"
				+ step( "Browse", "Get hello", "GET", "/hello?name=x" )
				+ step( "Order", "Post greeting", "POST", "/greetings" )
				+ "</testSuite></project>";
	}

	protected String step( String testCase, String name, String method, String path )
	{
		// Values are inserted without escaping, so names and paths must not contain quotes or
		// angle brackets.
		return "<testCase name=\"" + testCase + "\"><testStep type=\"httprequest\" name=\"" + name + "\"><endpoint>"
				+ server.url( path ) + "</endpoint><method>" + method + "</method><body>hi</body></testStep></testCase>";
	}

	protected WsdlProject project()
	{
		// Always the workspace's first project.
		return ( WsdlProject )ApplicationEnvironment.getWorkspace().getProjectList().get( 0 );
	}

	/** Saves the project, starts the workbench again on the saved file and returns its first load test. */
	protected LoadTestFacade saveAndReopen() throws IOException
	{
		File file = File.createTempFile( "saved", ".xml" );
		file.deleteOnExit();
		project().save( file );
		frame = Workbench.start( file );
		return injector().getInstance( LoadUITestUtils.class ).asLoadUITest( project().getLoadUITestList().get( 0 ) )
				.getLoadTestFacade();
	}

	protected Injector injector()
	{
		return Workbench.getInjector();
	}

	protected ModelItem navigatorItem( String... names )
	{
		// Looks up a navigator path by display names, for example "Shop", "Suite", "Browse".
		return onEdt( () -> Workbench.getNavigator().getModelItemAt( Workbench.getNavigator().findPath( names ) ) );
	}

	/**
	 * Runs on the event thread and returns its result; exceptions are rethrown unchecked.
	 */
	public static <T> T onEdt( Callable<T> callable )
	{
		// Runs directly when already on the event thread, because invokeAndWait cannot be called
		// from that thread.
		if( SwingUtilities.isEventDispatchThread() )
		{
			try
			{
				return callable.call();
			}
			catch( Exception e )
			{
				throw new RuntimeException( e );
			}
		}
		AtomicReference<T> result = new AtomicReference<>();
		try
		{
			SwingUtilities.invokeAndWait( () -> {
				try
				{
					result.set( callable.call() );
				}
				catch( Exception e )
				{
					// The wrapper reaches invokeAndWait's caller as the cause of an
					// InvocationTargetException and is wrapped once more below, so the original
					// exception ends up two levels down.
					throw new RuntimeException( e );
				}
			} );
		}
		catch( InvocationTargetException e )
		{
			throw new RuntimeException( e.getCause() );
		}
		catch( InterruptedException e )
		{
			throw new RuntimeException( e );
		}
		// The reference carries the result from the event thread back to the caller.
		return result.get();
	}

	/**
	 * Waits up to ten seconds for the condition, checked on the event thread.
	 */
	public static void waitFor( String what, BooleanSupplier condition )
	{
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked before the deadline, so one that is already true returns at
		// once; otherwise it is polled every 50 ms, about 200 times in ten seconds.
		while( !onEdt( condition::getAsBoolean ) )
		{
			if( System.currentTimeMillis() > end )
				throw new AssertionError( "Timed out waiting for " + what );
			sleep( 50 );
		}
	}

	public static void sleep( long ms )
	{
		try
		{
			Thread.sleep( ms );
		}
		catch( InterruptedException e )
		{
			throw new RuntimeException( e );
		}
	}

	/**
	 * Opens a (modal) window later on the event thread and waits until a showing window of the type
	 * appears.
	 */
	public static <T extends Window> T openWindow( Class<T> type, Runnable opener )
	{
		// invokeLater keeps the caller from blocking while a modal window's opener stays inside
		// its show call.
		SwingUtilities.invokeLater( opener );
		AtomicReference<T> found = new AtomicReference<>();
		waitFor( type.getSimpleName(), () -> {
			for( Window window : Window.getWindows() )
				if( type.isInstance( window ) && window.isShowing() )
					found.set( type.cast( window ) );
			return found.get() != null;
		} );
		return found.get();
	}

	/**
	 * The first component of the type under the container that matches, or null.
	 */
	public static <T extends Component> T find( Container container, Class<T> type, Predicate<T> predicate )
	{
		return onEdt( () -> findIn( container, type, predicate ) );
	}

	private static <T extends Component> T findIn( Container container, Class<T> type, Predicate<T> predicate )
	{
		// Depth first in pre-order: each child is tested before its own descendants, and an
		// earlier sibling's whole subtree is searched before the next sibling.
		for( Component child : container.getComponents() )
		{
			if( type.isInstance( child ) && predicate.test( type.cast( child ) ) )
				return type.cast( child );
			if( child instanceof Container )
			{
				T inner = findIn( ( Container )child, type, predicate );
				if( inner != null )
					return inner;
			}
		}
		return null;
	}

	public static AbstractButton button( Container container, String text )
	{
		// Matched on the exact visible text.
		AbstractButton button = find( container, AbstractButton.class, b -> text.equals( b.getText() ) );
		if( button == null )
			throw new AssertionError( "No button " + text );
		return button;
	}

	public static void click( AbstractButton button )
	{
		onEdt( () -> {
			button.doClick();
			return null;
		} );
	}
}
