/* Stand-in for the host workbench's data source loop step (type "datasourceloop"): names its data source and target steps. */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.LoopTestStep;

public class WsdlDataSourceLoopTestStep extends WsdlTestStep implements LoopTestStep
{
	private String dataSourceStep;
	private String targetStep;

	public WsdlDataSourceLoopTestStep( WsdlTestCase testCase, TestStepConfig config )
	{
		super( testCase, config );
		dataSourceStep = config.get( "dataSourceStep", "" );
		targetStep = config.get( "targetStep", "" );
	}

	public String getDataSourceStep()
	{
		return dataSourceStep;
	}

	public void setDataSourceStep( String dataSourceStep )
	{
		String old = this.dataSourceStep;
		this.dataSourceStep = dataSourceStep;
		notifyPropertyChanged( "dataSourceStep", old, dataSourceStep );
	}

	public String getTargetStep()
	{
		return targetStep;
	}

	public void setTargetStep( String targetStep )
	{
		String old = this.targetStep;
		this.targetStep = targetStep;
		notifyPropertyChanged( "targetStep", old, targetStep );
	}

	@Override
	protected void writeSettings( TestStepConfig config )
	{
		config.set( "dataSourceStep", dataSourceStep );
		config.set( "targetStep", targetStep );
	}
}
