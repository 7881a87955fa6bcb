/*
 * Starts an HTTP monitor from the project popup on a free local port, sends traffic through it to
 * the test server, and checks the log, tabs and closing. launch queues the port and target URL
 * answers, then clicks Launch HTTP Monitor, which opens the panel with the monitor running.
 * closeDesktopPanel with true asks for confirmation while the monitor runs; with false it closes
 * directly. The second test also launches again on the same port, showing the port is released
 * once the monitor stops.
 */
package com.eviware.soapui.impl.wsdl.panels.monitor;

import com.welvitro.loadui.test.WorkbenchTest;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.table.TableModel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProSoapMonitorDesktopPanelTest extends WorkbenchTest
{
	@Test
	public void monitorLogsTheExchangesThroughItsPort() throws Exception
	{
		int port = freePort();
		ProSoapMonitorDesktopPanel panel = launch( port );
		HttpResponse<String> response = HttpClient.newBuilder().version( HttpClient.Version.HTTP_1_1 ).build().send(
				HttpRequest.newBuilder( URI.create( "http://localhost:" + port + "/hello?name=m" ) ).build(),
				HttpResponse.BodyHandlers.ofString() );
		// The body is the test server's reply, so it passed through the monitor unchanged.
		assertEquals( "hello name=m", response.body() );
		TableModel log = panel.getSoapMonitor().getLog();
		waitFor( "the logged exchange", () -> log.getRowCount() == 1 );
		// Columns 0 to 2 of row 0 are method, target URL and status; the URL is the test server's
		// address, not the monitor's port.
		assertEquals( "GET " + server.url( "/hello?name=m" ) + " 200", log.getValueAt( 0, 0 ) + " " + log.getValueAt( 0, 1 )
				+ " " + log.getValueAt( 0, 2 ) );

		JTabbedPane tabs = find( panel.getComponent(), JTabbedPane.class, t -> true );
		assertEquals( "Traffic Log", tabs.getTitleAt( 0 ) );
		// The coverage tab is a bare button asking for a licence.
		assertEquals( "Enter licence", ( ( JButton )tabs.getComponentAt( tabs.indexOfTab( "Monitor Coverage" ) ) ).getText() );
		// Closing with false stops the monitor without asking.
		onEdt( () -> frame.getDesktop().closeDesktopPanel( panel, false ) );
		assertFalse( panel.getSoapMonitor().isRunning() );
	}

	@Test
	public void closingWhileRunningAsksThenStopsTheMonitor() throws Exception
	{
		int port = freePort();
		ProSoapMonitorDesktopPanel panel = launch( port );
		// Declining the confirmation keeps both the panel and the monitor alive.
		dialogs.confirms.add( false );
		assertFalse( onEdt( () -> frame.getDesktop().closeDesktopPanel( panel, true ) ) );
		// The prompts are recorded as questions too: launch's two prompts are entries 0 and 1, so
		// the close question is entry 2.
		assertEquals( "Close and stop HTTP Monitor", dialogs.questions.get( 2 ) );
		assertTrue( panel.getSoapMonitor().isRunning() );
		assertTrue( frame.getDesktop().getDesktopPanels().contains( panel ) );

		dialogs.confirms.add( true );
		assertTrue( onEdt( () -> frame.getDesktop().closeDesktopPanel( panel, true ) ) );
		assertFalse( panel.getSoapMonitor().isRunning() );

		// the port is free again: a new monitor runs on it, and once stopped closes without asking
		ProSoapMonitorDesktopPanel second = launch( port );
		assertTrue( second.getSoapMonitor().isRunning() );
		click( button( second.getComponent(), "Stop" ) );
		click( button( second.getComponent(), "Start" ) );
		assertTrue( second.getSoapMonitor().isRunning() );
		click( button( second.getComponent(), "Stop" ) );
		assertFalse( second.getSoapMonitor().isRunning() );
		assertTrue( onEdt( () -> frame.getDesktop().closeDesktopPanel( second, true ) ) );
		// Two prompts per launch plus two close confirmations make six; closing the stopped
		// monitor asked nothing.
		assertEquals( 6, dialogs.questions.size() );
		assertEquals( "[]", dialogs.errors.toString() );
	}

	/**
	 * Queues the listen port, then the target URL, in the order the launch action prompts for
	 * them, and returns the panel it selects.
	 */
	private ProSoapMonitorDesktopPanel launch( int port )
	{
		dialogs.prompts.add( String.valueOf( port ) );
		dialogs.prompts.add( server.url( "" ) );
		return onEdt( () -> {
			click( find( frame.buildPopup( project() ), JMenuItem.class, m -> "Launch HTTP Monitor".equals( m.getText() ) ) );
			return ( ProSoapMonitorDesktopPanel )frame.getDesktop().getSelectedPanel();
		} );
	}

	private static int freePort() throws Exception
	{
		// Binding port 0 on loopback lets the system pick a free port; try-with-resources closes
		// the socket so the monitor can bind the port.
		try( ServerSocket socket = new ServerSocket( 0, 1, InetAddress.getLoopbackAddress() ) )
		{
			return socket.getLocalPort();
		}
	}
}
