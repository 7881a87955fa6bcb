/* Stand-in for the host workbench's virtual (mock) service. */
package com.eviware.soapui.model.mock;

import com.eviware.soapui.model.ModelItem;

public interface MockService extends ModelItem
{
}
