/* Stand-in for the host workbench's HTTP request: endpoint, method and body, sent with java.net.http. */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.support.ModelSupport;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

public abstract class AbstractHttpRequest extends AbstractWsdlModelItem implements Request
{
	public static final String ENDPOINT_PROPERTY = "endpoint";
	public static final String METHOD_PROPERTY = "method";
	public static final String REQUEST_PROPERTY = "request";

	private static final HttpClient CLIENT = HttpClient.newBuilder().version( HttpClient.Version.HTTP_1_1 )
			.connectTimeout( Duration.ofSeconds( 10 ) ).followRedirects( HttpClient.Redirect.NORMAL ).build();
	private static final Duration TIMEOUT = Duration.ofSeconds( 30 );

	private volatile String endpoint = "";
	private volatile String method;
	private volatile String requestContent = "";

	protected AbstractHttpRequest( ModelItem parent, String id, String name, String method )
	{
		super( parent, id, name );
		this.method = method;
	}

	@Override
	public String getEndpoint()
	{
		return endpoint;
	}

	public void setEndpoint( String endpoint )
	{
		String old = this.endpoint;
		this.endpoint = endpoint == null ? "" : endpoint.trim();
		notifyPropertyChanged( ENDPOINT_PROPERTY, old, this.endpoint );
	}

	@Override
	public String getMethod()
	{
		return method;
	}

	public void setMethod( String method )
	{
		String old = this.method;
		this.method = method == null || method.isBlank() ? "GET" : method.trim().toUpperCase();
		notifyPropertyChanged( METHOD_PROPERTY, old, this.method );
	}

	@Override
	public String getRequestContent()
	{
		return requestContent;
	}

	public void setRequestContent( String requestContent )
	{
		String old = this.requestContent;
		this.requestContent = requestContent == null ? "" : requestContent;
		notifyPropertyChanged( REQUEST_PROPERTY, old, this.requestContent );
	}

	/** The content type sent with a non-empty body. */
	public String getMediaType()
	{
		String body = requestContent.trim();
		return body.startsWith( "<" ) ? "application/xml" : body.startsWith( "{" ) || body.startsWith( "[" )
				? "application/json" : "text/plain";
	}

	/**
	 * The endpoint to call: in environment mode, an "endpoint" value of the active environment replaces the
	 * scheme, host and port of this request's endpoint.
	 */
	public String getResolvedEndpoint()
	{
		WsdlProject project = ModelSupport.getModelItemProject( this );
		if( project instanceof WsdlProjectPro && ( ( WsdlProjectPro )project ).isEnvironmentMode() )
		{
			String base = ( ( WsdlProjectPro )project ).getActiveEnvironment().getValue( EnvironmentImpl.ENDPOINT );
			if( base != null && !base.isBlank() )
			{
				URI uri = URI.create( endpoint );
				String rest = uri.getRawPath() + ( uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery() );
				return base.replaceAll( "/+$", "" ) + rest;
			}
		}
		return endpoint;
	}

	/** Sends the request and waits for the response. */
	public HttpResponse<String> submit() throws IOException, InterruptedException
	{
		// This stub sends the request synchronously through java.net.http, with no submit context.
		// The real request is sent through submit(SubmitContext, boolean async), which can run
		// asynchronously.
		String body = requestContent;
		HttpRequest.Builder builder = HttpRequest.newBuilder( URI.create( getResolvedEndpoint() ) ).timeout( TIMEOUT );
		if( body.isEmpty() )
			builder.method( method, HttpRequest.BodyPublishers.noBody() );
		else
			builder.header( "Content-Type", getMediaType() ).method( method, HttpRequest.BodyPublishers.ofString( body ) );
		return CLIENT.send( builder.build(), HttpResponse.BodyHandlers.ofString() );
	}
}
