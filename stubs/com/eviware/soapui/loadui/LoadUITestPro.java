/* Stand-in for the host workbench's load test node: a load test of a project, with scenario nodes and a report. */
package com.eviware.soapui.loadui;

import com.eviware.soapui.config.LoadUITestConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.load.LoadTestScenarioModelItem;
import com.eviware.soapui.reporting.Report;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoadUITestPro extends AbstractWsdlModelItem implements LoadTestModelItem
{
	private final LoadUITestConfig config;
	private final List<LoadTestScenarioModelItem> scenarios = new CopyOnWriteArrayList<>();
	private final Report testReport;

	public LoadUITestPro( WsdlProject project, String id, String name, LoadUITestConfig config )
	{
		super( project, id, name );
		this.config = config;
		testReport = new Report( "Load test " + name );
	}

	@Override
	public WsdlProject getProject()
	{
		return ( WsdlProject )getParent();
	}

	@Override
	public LoadUITestConfig getConfig()
	{
		return config;
	}

	/** The one report of this test, filled by the engine's report filler and rendered by CreateReportAction. */
	public Report getTestReport()
	{
		return testReport;
	}

	@Override
	public List<LoadTestScenarioModelItem> getScenarioList()
	{
		return new ArrayList<>( scenarios );
	}

	public LoadTestScenarioModelItem getScenarioById( String scenarioId )
	{
		for( LoadTestScenarioModelItem scenario : scenarios )
		{
			if( scenario.getId().equals( scenarioId ) )
				return scenario;
		}
		return null;
	}

	@Override
	public LoadTestScenarioModelItem addScenarioModelItem( String scenarioId, String name )
	{
		return addChild( scenarios, -1, new LoadUITestScenario( this, scenarioId, name ), SCENARIOS_PROPERTY );
	}

	@Override
	public void removeScenarioModelItem( LoadTestScenarioModelItem item )
	{
		removeChild( scenarios, item, SCENARIOS_PROPERTY );
	}
}
