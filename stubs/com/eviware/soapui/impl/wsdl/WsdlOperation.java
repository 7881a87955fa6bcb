/* Stand-in for the host workbench's WSDL operation: its SOAP requests. */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.model.iface.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Only a name with requests, unlike the workbench's operation, which also carries its SOAP action.
 */
public class WsdlOperation extends AbstractWsdlModelItem implements Operation
{
	private final List<WsdlRequest> requests = new CopyOnWriteArrayList<>();

	public WsdlOperation( WsdlInterface iface, String id, String name )
	{
		super( iface, id, name );
	}

	public WsdlInterface getInterface()
	{
		return ( WsdlInterface )getParent();
	}

	@Override
	public List<WsdlRequest> getRequestList()
	{
		return new ArrayList<>( requests );
	}

	public WsdlRequest addRequest( WsdlRequest request )
	{
		return addChild( requests, -1, request, "requests" );
	}

	public WsdlRequest addNewRequest( String name )
	{
		return addRequest( new WsdlRequest( this, null, name ) );
	}
}
