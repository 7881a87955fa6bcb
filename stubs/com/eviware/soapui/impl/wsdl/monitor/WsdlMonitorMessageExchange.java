/* Stand-in for the host workbench's monitored exchange: one request through the HTTP monitor and its response. */
package com.eviware.soapui.impl.wsdl.monitor;

import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;

import java.net.URI;
import java.util.regex.Pattern;

public class WsdlMonitorMessageExchange
{
	private final WsdlProject project;
	private final String method;
	private final String targetUrl;
	private final String requestContent;
	private final int statusCode;
	private final String responseContent;
	private final long timeTaken;
	private final long timestamp = System.currentTimeMillis();

	public WsdlMonitorMessageExchange( WsdlProject project, String method, String targetUrl, String requestContent,
			int statusCode, String responseContent, long timeTaken )
	{
		this.project = project;
		this.method = method;
		this.targetUrl = targetUrl;
		this.requestContent = requestContent;
		this.statusCode = statusCode;
		this.responseContent = responseContent;
		this.timeTaken = timeTaken;
	}

	/**
	 * The project operation this exchange called, or null: a REST resource whose path ends the URL path, or a SOAP
	 * operation whose name is an element of the request.
	 */
	public Operation getOperation()
	{
		String path;
		try
		{
			path = URI.create( targetUrl ).getPath();
		}
		catch( IllegalArgumentException e )
		{
			path = "";
		}
		for( Interface<?> iface : project.getInterfaceList() )
		{
			for( Operation operation : iface.getOperationList() )
			{
				if( operation instanceof RestResource && !( ( RestResource )operation ).getPath().isEmpty()
						&& path != null && path.endsWith( ( ( RestResource )operation ).getPath() ) )
					return operation;
				if( operation instanceof WsdlOperation && requestContent != null
						&& requestContent.matches( "(?s).*<(\\w+:)?" + Pattern.quote( operation.getName() ) + "[\\s/>].*" ) )
					return operation;
			}
		}
		return null;
	}

	public WsdlProject getProject()
	{
		return project;
	}

	public String getMethod()
	{
		return method;
	}

	public String getTargetUrl()
	{
		return targetUrl;
	}

	public String getRequestContent()
	{
		return requestContent;
	}

	/** The status sent back (502 when the target could not be reached). */
	public int getStatusCode()
	{
		return statusCode;
	}

	public String getResponseContent()
	{
		return responseContent;
	}

	public long getTimeTaken()
	{
		return timeTaken;
	}

	public long getTimestamp()
	{
		return timestamp;
	}
}
