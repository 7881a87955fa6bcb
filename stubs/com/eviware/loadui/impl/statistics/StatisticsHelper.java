/* Stand-in for the load engine's chart-group helpers: chart group entries to statistic items and back. */
package com.eviware.loadui.impl.statistics;

import com.eviware.loadui.api.statistics.model.ChartGroup;
import com.eviware.loadui.util.statistics.StatisticItem;

import java.util.List;

public final class StatisticsHelper
{
	private StatisticsHelper()
	{
	}

	/** Appends the group's entries to the list, keeping their holders. */
	public static void chartGroupToStatisticItems( ChartGroup group, List<StatisticItem> items )
	{
		items.addAll( group.getItems() );
	}

	/** Replaces the group's entries by the list, in list order. */
	public static void statisticItemsToChartGroup( List<StatisticItem> items, ChartGroup group )
	{
		group.setItems( items );
	}
}
