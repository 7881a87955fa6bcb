/* Stand-in for the host workbench's operation: a WSDL operation or REST resource with its requests. */
package com.eviware.soapui.model.iface;

import com.eviware.soapui.model.ModelItem;

import java.util.List;

public interface Operation extends ModelItem
{
	List<? extends Request> getRequestList();
}
