/* Stand-in for the host workbench's SOAP virtual service of a project. */
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.WsdlProject;

public class WsdlMockService extends AbstractMockService
{
	public WsdlMockService( WsdlProject project, String id, String name )
	{
		super( project, id, name );
	}
}
