/* Stand-in for the load engine's statistics page of a project: its chart groups in order. */
package com.eviware.loadui.api.statistics.model;

import java.util.List;

public interface StatisticPage
{
	/** A snapshot in page order. */
	List<ChartGroup> getChildren();

	/** groupType "Graph" or "Table". */
	ChartGroup createChartGroup( String label, String groupType );

	void removeChartGroup( ChartGroup group );
}
