/* Stand-in for the host workbench's coverage settings of a project or virtual service. */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;

public class CoverageConfig
{
	private final ModelItem modelItem;

	public CoverageConfig( ModelItem modelItem )
	{
		this.modelItem = modelItem;
	}

	public ModelItem getModelItem()
	{
		return modelItem;
	}
}
