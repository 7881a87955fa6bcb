/* Stand-in for the host workbench's request: an endpoint, a method and a body. */
package com.eviware.soapui.model.iface;

import com.eviware.soapui.model.ModelItem;

public interface Request extends ModelItem
{
	String getEndpoint();

	String getMethod();

	String getRequestContent();
}
