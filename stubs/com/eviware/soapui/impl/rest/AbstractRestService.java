/* Stand-in for the host workbench's REST service: resources (paths) of a project. */
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractRestService extends AbstractWsdlModelItem implements Interface<RestResource>
{
	private final List<RestResource> resources = new CopyOnWriteArrayList<>();

	protected AbstractRestService( WsdlProject project, String id, String name )
	{
		super( project, id, name );
	}

	public WsdlProject getProject()
	{
		return ( WsdlProject )getParent();
	}

	@Override
	public List<RestResource> getOperationList()
	{
		return new ArrayList<>( resources );
	}

	public RestResource addResource( RestResource resource )
	{
		return addChild( resources, -1, resource, "operations" );
	}

	public RestResource addNewResource( String name, String path )
	{
		return addResource( new RestResource( this, null, name, path ) );
	}
}
