/* Stand-in for the load engine's per-test-step statistic variable of a runner component. */
package com.eviware.loadui.impl.statistics;

import com.eviware.loadui.api.statistics.StatisticHolder;
import com.eviware.loadui.api.statistics.TestStepStatisticVariable;

public class TestStepStatisticVariableImpl extends StatisticVariableImpl implements TestStepStatisticVariable
{
	private final String testStepLabel;
	private final String variableName;

	public TestStepStatisticVariableImpl( StatisticHolder holder, String testStepLabel, String variableName,
			String... statisticNames )
	{
		super( holder, labelOf( testStepLabel, variableName ), false, statisticNames );
		this.testStepLabel = testStepLabel;
		this.variableName = variableName;
	}

	/** The unique label of a step's variable. */
	public static String labelOf( String testStepLabel, String variableName )
	{
		return testStepLabel + ": " + variableName;
	}

	@Override
	public String getTestStepLabel()
	{
		return testStepLabel;
	}

	@Override
	public String getVariableName()
	{
		return variableName;
	}
}
