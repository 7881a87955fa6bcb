/* Stand-in for the load engine's statistic variable: named statistics per source ("main" = local). */
package com.eviware.loadui.api.statistics;

import java.util.Set;

public interface StatisticVariable
{
	/** Equal to the name it is looked up by. */
	String getLabel();

	StatisticHolder getStatisticHolder();

	Set<String> getSources();

	Set<String> getStatisticNames();

	/** Non-null for every listed name and source; null otherwise. */
	Statistic<?> getStatistic( String statisticName, String source );
}
