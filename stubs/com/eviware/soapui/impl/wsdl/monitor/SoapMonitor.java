/* Stand-in for the host workbench's HTTP monitor: listens on a local port, forwards to the target and logs each exchange. */
package com.eviware.soapui.impl.wsdl.monitor;

import com.eviware.soapui.impl.rest.discovery.internalbrowser.URLConnectionDispatcher;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Starts listening when created. Requests to http://localhost:port/... go to the target: the absolute URI of a proxy
 * request, else the base URL given as path (e.g. "http://localhost:8080") followed by the request path.
 */
public class SoapMonitor extends JPanel
{
	private static final HttpClient CLIENT = HttpClient.newBuilder().version( HttpClient.Version.HTTP_1_1 )
			.connectTimeout( Duration.ofSeconds( 10 ) ).build();

	private final WsdlProject project;
	private final int port;
	private final String targetBase;
	private final List<MonitorListenerAdapter> listeners = new CopyOnWriteArrayList<>();
	private final DefaultTableModel log = new DefaultTableModel( new Object[] { "Method", "URL", "Status", "Time (ms)" },
			0 );
	private final Action startAction = new AbstractAction( "Start" )
	{
		@Override
		public void actionPerformed( ActionEvent e )
		{
			start();
		}
	};
	private final Action stopAction = new AbstractAction( "Stop" )
	{
		@Override
		public void actionPerformed( ActionEvent e )
		{
			stop();
		}
	};
	private HttpServer server;
	private ExecutorService executor;

	/**
	 * This stub ignores acceptEncoding, secure and interfaceName and only serves plain HTTP on the
	 * loopback address, whereas the workbench's monitor can also tunnel HTTPS.
	 */
	public SoapMonitor( WsdlProject project, int port, String path, String acceptEncoding, JXToolBar toolbar,
			boolean secure, String interfaceName )
	{
		super( new BorderLayout() );
		this.project = project;
		this.port = port;
		this.targetBase = path == null ? "" : path.replaceAll( "/+$", "" );
		add( new JScrollPane( new JTable( log ) ), BorderLayout.CENTER );
		startAction.putValue( Action.SHORT_DESCRIPTION, "Starts the HTTP monitor on port " + port );
		stopAction.putValue( Action.SHORT_DESCRIPTION, "Stops the HTTP monitor" );
		toolbar.add( UISupport.createToolbarButton( startAction ) );
		toolbar.add( UISupport.createToolbarButton( stopAction ) );
		stopAction.setEnabled( false );
		start();
	}

	public synchronized void start()
	{
		if( server != null )
			return;
		try
		{
			server = HttpServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), port ), 0 );
		}
		catch( IOException e )
		{
			UISupport.showErrorMessage( "Cannot start the HTTP monitor on port " + port + ": " + e.getMessage() );
			return;
		}
		executor = Executors.newCachedThreadPool();
		server.setExecutor( executor );
		server.createContext( "/", this::forward );
		server.start();
		startAction.setEnabled( false );
		stopAction.setEnabled( true );
	}

	public synchronized void stop()
	{
		if( server == null )
			return;
		server.stop( 0 );
		executor.shutdownNow();
		server = null;
		startAction.setEnabled( true );
		stopAction.setEnabled( false );
	}

	public synchronized boolean isRunning()
	{
		return server != null;
	}

	public void release()
	{
		stop();
		listeners.clear();
	}

	public void addSoapMonitorListener( MonitorListenerAdapter listener )
	{
		if( listener != null )
			listeners.add( listener );
	}

	/** Accepts null. */
	public void removeSoapMonitorListener( MonitorListenerAdapter listener )
	{
		listeners.remove( listener );
	}

	/** The traffic log: method, URL, status, time taken. */
	public DefaultTableModel getLog()
	{
		return log;
	}

	private void forward( HttpExchange exchange ) throws IOException
	{
		long start = System.nanoTime();
		String body = new String( exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8 );
		URI uri = exchange.getRequestURI();
		String target = uri.isAbsolute() ? uri.toString() : targetBase + uri;
		URLConnectionDispatcher.getInstance().dispatch( target );
		int status;
		byte[] response;
		try
		{
			HttpRequest.Builder builder = HttpRequest.newBuilder( URI.create( target ) ).method(
					exchange.getRequestMethod(),
					body.isEmpty() ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString( body ) );
			// Only these three request headers are passed on, and only Content-Type comes back,
			// unlike the workbench's monitor, which forwards the other headers as well.
			for( String header : new String[] { "Content-Type", "SOAPAction", "Accept" } )
			{
				String value = exchange.getRequestHeaders().getFirst( header );
				if( value != null )
					builder.header( header, value );
			}
			HttpResponse<byte[]> answer = CLIENT.send( builder.build(), HttpResponse.BodyHandlers.ofByteArray() );
			status = answer.statusCode();
			response = answer.body();
			answer.headers().firstValue( "Content-Type" ).ifPresent(
					value -> exchange.getResponseHeaders().set( "Content-Type", value ) );
		}
		catch( Exception e )
		{
			status = 502;
			response = ( "HTTP monitor: cannot reach " + target + ": " + e ).getBytes( StandardCharsets.UTF_8 );
		}
		exchange.sendResponseHeaders( status, response.length == 0 ? -1 : response.length );
		try( OutputStream out = exchange.getResponseBody() )
		{
			out.write( response );
		}
		long time = ( System.nanoTime() - start ) / 1000000;
		WsdlMonitorMessageExchange recorded = new WsdlMonitorMessageExchange( project, exchange.getRequestMethod(), target,
				body, status, new String( response, StandardCharsets.UTF_8 ), time );
		final Object[] row = { recorded.getMethod(), target, status, time };
		SwingUtilities.invokeLater( () -> log.addRow( row ) );
		for( MonitorListenerAdapter listener : listeners )
			listener.onMessageExchange( recorded );
	}
}
