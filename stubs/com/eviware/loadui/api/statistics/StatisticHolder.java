/* Stand-in for the load engine's statistic holder (project, scene, runner component, monitor). */
package com.eviware.loadui.api.statistics;

import java.util.Collection;

public interface StatisticHolder
{
	String getId();

	String getLabel();

	Collection<? extends StatisticVariable> getStatisticVariables();

	/** Null when absent. */
	StatisticVariable getStatisticVariable( String label );
}
