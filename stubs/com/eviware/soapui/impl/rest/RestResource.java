/* Stand-in for the host workbench's REST resource: a path of a REST service with its requests. */
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.iface.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RestResource extends AbstractWsdlModelItem implements Operation
{
	private final List<RestRequest> requests = new CopyOnWriteArrayList<>();
	private String path;

	public RestResource( AbstractRestService service, String id, String name, String path )
	{
		super( service, id, name );
		this.path = path == null ? "" : path;
	}

	public AbstractRestService getService()
	{
		return ( AbstractRestService )getParent();
	}

	public String getPath()
	{
		return path;
	}

	public void setPath( String path )
	{
		this.path = path;
	}

	@Override
	public List<RestRequest> getRequestList()
	{
		return new ArrayList<>( requests );
	}

	public RestRequest addRequest( RestRequest request )
	{
		return addChild( requests, -1, request, "requests" );
	}

	public RestRequest addNewRequest( String name )
	{
		return addRequest( new RestRequest( this, null, name ) );
	}
}
