/* Stand-in for the host workbench's load test node: a load test of a project, parent of its scenario nodes. */
package com.eviware.soapui.model.load;

import com.eviware.soapui.config.LoadUITestConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;

import java.util.List;

public interface LoadTestModelItem extends ModelItem
{
	String SCENARIOS_PROPERTY = "scenarios";

	WsdlProject getProject();

	/** Holds the id of the load test's engine project. */
	LoadUITestConfig getConfig();

	void setName( String name );

	List<LoadTestScenarioModelItem> getScenarioList();

	/** Adds a scenario node whose id is the facade scenario id; fires "scenarios". */
	LoadTestScenarioModelItem addScenarioModelItem( String scenarioId, String name );

	void removeScenarioModelItem( LoadTestScenarioModelItem item );
}
