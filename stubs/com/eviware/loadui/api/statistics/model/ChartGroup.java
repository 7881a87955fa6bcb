/* Stand-in for the load engine's chart group: a labelled, ordered list of chosen statistics. */
package com.eviware.loadui.api.statistics.model;

import com.eviware.loadui.util.statistics.StatisticItem;

import java.util.List;

public interface ChartGroup
{
	String getLabel();

	void setLabel( String label );

	/** "Graph" or "Table". */
	String getGroupType();

	int getChildCount();

	/** A snapshot in order. */
	List<StatisticItem> getItems();

	void setItems( List<StatisticItem> items );
}
