/* Stand-in for the host workbench's REST service as the project file holds it (interface type "rest"). */
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.impl.wsdl.WsdlProject;

public class RestService extends AbstractRestService
{
	public RestService( WsdlProject project, String id, String name )
	{
		super( project, id, name );
	}
}
