/* Stand-in for the host workbench's scenario node: one scenario of a load test. */
package com.eviware.soapui.model.load;

import com.eviware.soapui.model.ModelItem;

public interface LoadTestScenarioModelItem extends ModelItem
{
	/** Renames the node; fires "name" and "label". */
	void setName( String name );
}
