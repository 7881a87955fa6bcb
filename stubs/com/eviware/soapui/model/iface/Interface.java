/* Stand-in for the host workbench's service interface: a WSDL interface or REST service with its operations. */
package com.eviware.soapui.model.iface;

import com.eviware.soapui.model.ModelItem;

import java.util.List;

public interface Interface<T extends Operation> extends ModelItem
{
	List<T> getOperationList();
}
