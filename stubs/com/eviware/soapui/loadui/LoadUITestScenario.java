/* Stand-in for the host workbench's scenario node: one scenario of a load test (id = the facade scenario id). */
package com.eviware.soapui.loadui;

import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.load.LoadTestScenarioModelItem;

public class LoadUITestScenario extends AbstractWsdlModelItem implements LoadTestScenarioModelItem
{
	public LoadUITestScenario( LoadUITestPro loadTest, String scenarioId, String name )
	{
		super( loadTest, scenarioId, name );
	}

	public LoadUITestPro getLoadTest()
	{
		return ( LoadUITestPro )getParent();
	}
}
