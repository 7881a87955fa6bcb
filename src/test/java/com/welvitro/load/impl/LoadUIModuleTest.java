/*
 * Checks two things in a running workbench. First, how test-event messages of each level reach the
 * log, the bus or a dialog. Second, how the script folder is chosen. The first test captures
 * System.err around three log calls, restores it in finally, and then reads bus messages from the
 * base class's record. The second points the home property at a fresh temporary folder and
 * restarts the workbench after each change, so the named script-dir file is resolved again under
 * the current properties.
 */
package com.welvitro.load.impl;

import com.eviware.loadui.api.events.FailureEvent;
import com.eviware.loadui.api.testevents.MessageLevel;
import com.eviware.loadui.api.testevents.TestEventManager;
import com.eviware.loadui.groovy.GroovyBehaviorProvider;
import com.eviware.loadui.groovy.LoadUIGroovyComponentModule;
import com.google.inject.Key;
import com.google.inject.name.Names;
import com.welvitro.load.LoadModuleTest;
import com.welvitro.ready.Workbench;
import com.welvitro.ready.core.ReadyApiPaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What the load module's Guice module sets up in the started program. */
public class LoadUIModuleTest extends LoadModuleTest
{
	@Test
	public void testEventsReachTheLogAndErrorsTheBus()
	{
		TestEventManager manager = injector().getInstance( TestEventManager.class );
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// stderr is redirected into memory with autoflush on, and the finally restores it even if
		// a call throws, so later tests keep their stream.
		System.setErr( new PrintStream( log, true ) );
		try
		{
			manager.logMessage( MessageLevel.NOTIFICATION, "note 1" );
			manager.logMessage( MessageLevel.WARNING, "warning 2" );
			manager.logMessage( MessageLevel.ERROR, "error 3" );
		}
		finally
		{
			System.setErr( err );
		}
		// The levels map to log levels this way: NOTIFICATION to INFO, WARNING to WARN, ERROR to
		// ERROR, all under loadui.log.
		for( String line : new String[] { "INFO loadui.log - note 1", "WARN loadui.log - warning 2",
				"ERROR loadui.log - error 3" } )
			assertTrue( log.toString(), log.toString().contains( line ) );
		// Of the three, only the error is posted as a FailureEvent, and its data is the message
		// text.
		assertEquals( "error 3", await( FailureEvent.class ).getData() );

		// A MODAL message opens a dialog whose option pane holds the text; OK closes it.
		JDialog dialog = openWindow( JDialog.class, () -> manager.logMessage( MessageLevel.MODAL, "modal 4" ) );
		assertNotNull( find( dialog, JOptionPane.class, pane -> "modal 4".equals( pane.getMessage() ) ) );
		click( button( dialog, "OK" ) );
		// Still a single failure event, so the modal message posts none.
		assertEquals( 1, count( FailureEvent.class ) );
	}

	@Test
	public void scriptDirectoryComesFromThePropertyElseTheHomeFolderElseTheSourceTree() throws Exception
	{
		// A fresh, empty home folder, so at first there is no script folder under it.
		Path home = Files.createTempDirectory( "home" );
		System.setProperty( ReadyApiPaths.HOME_PROPERTY, home.toString() );
		try
		{
			// With neither the property nor a home script folder, the choice falls back to the
			// relative source-tree path.
			assertEquals( new File( "ready-api-load/loadui-groovy-component-pack/src/main/groovy" ), restartForScriptDir() );
			Path scripts = Files.createDirectories( home.resolve( "loadui/script-components" ) );
			// Once loadui/script-components exists under home, holding a.groovy, it wins over the
			// source tree, and the provider then lists exactly that file.
			Files.writeString( scripts.resolve( "a.groovy" ), "" );
			assertEquals( scripts.toFile(), restartForScriptDir() );
			assertEquals( Arrays.asList( scripts.resolve( "a.groovy" ).toFile() ),
					injector().getInstance( GroovyBehaviorProvider.class ).getScriptFiles() );
			// The script-dir property wins even when it names a folder that does not exist; the
			// relative path comes back as given.
			System.setProperty( LoadUIGroovyComponentModule.LOADUI_SCRIPT_DIR_PROPERTY, "no-such-folder" );
			assertEquals( new File( "no-such-folder" ), restartForScriptDir() );
		}
		finally
		{
			// Both properties are cleared so the choices do not carry into later tests.
			System.clearProperty( ReadyApiPaths.HOME_PROPERTY );
			System.clearProperty( LoadUIGroovyComponentModule.LOADUI_SCRIPT_DIR_PROPERTY );
		}
	}

	private File restartForScriptDir()
	{
		// Replaces frame with a freshly started workbench on the same project file, so the script
		// folder is worked out again under the current properties.
		frame = Workbench.start( projectFile );
		return injector().getInstance( Key.get( File.class, Names.named( "script-dir" ) ) );
	}
}
