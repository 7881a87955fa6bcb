/* Stand-in for the host workbench's SOAP request: an XML envelope POSTed to an endpoint. */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.model.ModelItem;

public class WsdlRequest extends AbstractHttpRequest
{
	public WsdlRequest( ModelItem parent, String id, String name )
	{
		super( parent, id, name, "POST" );
	}

	@Override
	public String getMediaType()
	{
		// This stub always returns this value. The real request takes its content type from the
		// SOAP version of its interface, and SOAP 1.2 uses application/soap+xml.
		return "text/xml; charset=utf-8";
	}
}
