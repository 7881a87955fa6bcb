/* Stand-in for the host workbench's project listener adapter: every callback does nothing. */
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.project.ProjectListener;

public class ProjectListenerAdapter implements ProjectListener
{
	@Override
	public void loadUITestAdded( LoadTestModelItem loadTest )
	{
	}

	@Override
	public void loadUITestRemoved( LoadTestModelItem loadTest )
	{
	}
}
