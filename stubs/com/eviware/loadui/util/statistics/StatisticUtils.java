/* Stand-in for the load engine's statistic names and the statistic types templates and assertions choose from. */
package com.eviware.loadui.util.statistics;

public final class StatisticUtils
{
	public static final String MAIN_SOURCE = "main";

	public static final String RUNNING_VU = "Running VU";
	public static final String ARRIVING_VU = "Arriving Virtual Users";
	public static final String FAILURES = "Failures";
	public static final String TEST_CASE_RUNS = "Test case runs";
	public static final String TIME_TAKEN = "TimeTaken";

	public static final String TOTAL = "TOTAL";
	public static final String PER_SECOND = "PER_SECOND";
	public static final String AVERAGE = "AVERAGE";
	public static final String MEDIAN = "MEDIAN";
	public static final String MAX = "MAX";
	public static final String MIN = "MIN";

	private StatisticUtils()
	{
	}

	public enum StatisticType
	{
		TimeTaken( TIME_TAKEN, MAX ),
		AvgTimeTaken( TIME_TAKEN, AVERAGE ),
		MaxTimeTaken( TIME_TAKEN, MAX ),
		Failures( FAILURES, TOTAL ),
		FailuresPs( FAILURES, PER_SECOND ),
		TestCaseRunsPs( TEST_CASE_RUNS, PER_SECOND ),
		RunningVUs( RUNNING_VU, TOTAL );

		private final String variableName;
		private final String statisticName;

		StatisticType( String variableName, String statisticName )
		{
			this.variableName = variableName;
			this.statisticName = statisticName;
		}

		public String getVariableName()
		{
			return variableName;
		}

		public String getStatisticName()
		{
			return statisticName;
		}
	}

	/** Monitor statistics; monitors record no samples here (servers cannot be reached). */
	public enum MonitorStatisticType
	{
		CpuUsage( "CPU usage" ),
		MemoryUsage( "Memory usage" );

		private final String label;

		MonitorStatisticType( String label )
		{
			this.label = label;
		}

		public String getLabel()
		{
			return label;
		}
	}

	public static class DefaultStatisticItem
	{
		public final String variableName;
		public final String statisticName;
		public final String customLabel;

		public DefaultStatisticItem( String variableName, String statisticName, String customLabel )
		{
			this.variableName = variableName;
			this.statisticName = statisticName;
			this.customLabel = customLabel;
		}
	}
}
