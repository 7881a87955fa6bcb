/* Stand-in for the host workbench's load test runner helper: supplies the statistics the runner dialog lists. */
package com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui;

import com.eviware.soapui.model.load.LoadTestModelItem;

import java.util.List;

public interface LoadUITestRunnerActionHelper
{
	List<String> getLoadTestStatistics( LoadTestModelItem loadTestModelItem );
}
