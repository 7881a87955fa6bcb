/* Stand-in for the load engine's per-test-step statistic variable of a runner component. */
package com.eviware.loadui.api.statistics;

public interface TestStepStatisticVariable extends StatisticVariable
{
	String getTestStepLabel();

	/** The short name shown under the step (e.g. "TimeTaken"). */
	String getVariableName();
}
