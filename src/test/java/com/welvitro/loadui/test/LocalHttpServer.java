/*
 * Runs a small HTTP service on a free loopback port that starts at construction and serves
 * requests on a pool of eight threads. Every handler ends in answer, which counts the request,
 * sends the body with its exact byte length and closes the exchange. POSTed greetings go into a
 * copy-on-write list because pool threads add to it while tests read it from their own thread.
 */
package com.welvitro.loadui.test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A local HTTP service for the tests, on a free loopback port: GET /hello answers a greeting,
 * /greetings keeps what is POSTed and lists it on GET, /fail answers 500.
 */
public class LocalHttpServer implements AutoCloseable
{
	private final HttpServer server;
	private final List<String> greetings = new CopyOnWriteArrayList<>();
	private final AtomicInteger requests = new AtomicInteger();

	public LocalHttpServer() throws IOException
	{
		// Port 0 lets the system pick a free port; 50 is the backlog of pending connections.
		server = HttpServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), 0 ), 50 );
		server.setExecutor( Executors.newFixedThreadPool( 8 ) );
		// The raw query string is echoed: /hello?name=x answers "hello name=x", and a request with
		// no query answers "hello null".
		server.createContext( "/hello", exchange -> answer( exchange, 200, "hello " + exchange.getRequestURI().getQuery() ) );
		server.createContext( "/fail", exchange -> answer( exchange, 500, "failed" ) );
		server.createContext( "/greetings", exchange -> {
			if( "POST".equals( exchange.getRequestMethod() ) )
				greetings.add( new String( exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8 ) );
			// Every request, POST or GET, answers the whole list in List.toString form, for
			// example "[hi]" after one POST with body hi.
			answer( exchange, 200, greetings.toString() );
		} );
		server.start();
	}

	private void answer( HttpExchange exchange, int status, String body ) throws IOException
	{
		// Counts every answered request on every context, including /fail.
		requests.incrementAndGet();
		byte[] bytes = body.getBytes( StandardCharsets.UTF_8 );
		// The length is the UTF-8 byte count rather than the character count, so non-ASCII bodies
		// are sent whole.
		exchange.sendResponseHeaders( status, bytes.length );
		exchange.getResponseBody().write( bytes );
		exchange.close();
	}

	public String url( String path )
	{
		// Uses the port the server was actually bound to, so the URL is only valid after the
		// constructor has run.
		return "http://localhost:" + server.getAddress().getPort() + path;
	}

	public int getRequestCount()
	{
		return requests.get();
	}

	public List<String> getGreetings()
	{
		return greetings;
	}

	@Override
	public void close()
	{
		server.stop( 0 );
	}
}
