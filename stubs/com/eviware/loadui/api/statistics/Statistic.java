/* Stand-in for the load engine's statistic: one named value of a variable for one source. */
package com.eviware.loadui.api.statistics;

public interface Statistic<T extends Number>
{
	/** The statistic name, e.g. "TOTAL". */
	String getLabel();

	String getSource();

	StatisticVariable getStatisticVariable();

	/** The value of the last whole second (live during a run). */
	T getValue();
}
