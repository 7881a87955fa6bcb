/* Stand-in for the load engine's statistics page of a project: its chart groups, each a list of chosen statistics. */
package com.eviware.loadui.impl.statistics;

import com.eviware.loadui.api.statistics.model.ChartGroup;
import com.eviware.loadui.api.statistics.model.StatisticPage;
import com.eviware.loadui.util.statistics.StatisticItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatisticPageImpl implements StatisticPage
{
	private final List<ChartGroup> groups = new CopyOnWriteArrayList<>();

	@Override
	public List<ChartGroup> getChildren()
	{
		return new ArrayList<>( groups );
	}

	@Override
	public ChartGroup createChartGroup( String label, String groupType )
	{
		ChartGroup group = new ChartGroupImpl( label, groupType );
		groups.add( group );
		return group;
	}

	@Override
	public void removeChartGroup( ChartGroup group )
	{
		groups.remove( group );
	}

	private static class ChartGroupImpl implements ChartGroup
	{
		private volatile String label;
		private final String groupType;
		private final List<StatisticItem> items = new CopyOnWriteArrayList<>();

		ChartGroupImpl( String label, String groupType )
		{
			this.label = label;
			this.groupType = groupType;
		}

		@Override
		public String getLabel()
		{
			return label;
		}

		@Override
		public void setLabel( String label )
		{
			this.label = label;
		}

		@Override
		public String getGroupType()
		{
			return groupType;
		}

		@Override
		public int getChildCount()
		{
			return items.size();
		}

		@Override
		public List<StatisticItem> getItems()
		{
			return new ArrayList<>( items );
		}

		@Override
		public synchronized void setItems( List<StatisticItem> newItems )
		{
			items.clear();
			items.addAll( newItems );
		}

		@Override
		public String toString()
		{
			return label;
		}
	}
}
