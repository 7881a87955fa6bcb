/* Stand-in for the host workbench's WSDL interface: SOAP operations of a project. */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.model.iface.Interface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Only holds operations added by hand, unlike the workbench's interface, which also carries the
 * WSDL definition and binding.
 */
public class WsdlInterface extends AbstractWsdlModelItem implements Interface<WsdlOperation>
{
	private final List<WsdlOperation> operations = new CopyOnWriteArrayList<>();

	public WsdlInterface( WsdlProject project, String id, String name )
	{
		super( project, id, name );
	}

	public WsdlProject getProject()
	{
		return ( WsdlProject )getParent();
	}

	@Override
	public List<WsdlOperation> getOperationList()
	{
		return new ArrayList<>( operations );
	}

	public WsdlOperation addOperation( WsdlOperation operation )
	{
		return addChild( operations, -1, operation, "operations" );
	}

	public WsdlOperation addNewOperation( String name )
	{
		return addOperation( new WsdlOperation( this, null, name ) );
	}
}
