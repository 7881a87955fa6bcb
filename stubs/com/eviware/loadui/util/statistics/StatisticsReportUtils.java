/* Stand-in for the load engine's report helpers: one value source per chart-group statistic from an execution's samples. */
package com.eviware.loadui.util.statistics;

import com.eviware.loadui.api.statistics.model.ChartGroup;
import com.eviware.loadui.api.statistics.store.Execution;
import com.welvitro.load.facade.LoadTestFacade;

import java.util.ArrayList;
import java.util.List;

public final class StatisticsReportUtils
{
	private StatisticsReportUtils()
	{
	}

	/**
	 * groups null = every chart group of the project's statistics page. Statistics without samples
	 * are left out unless includeEmpty.
	 */
	public static List<StatisticsProvider> getStatisticsProviders( LoadTestFacade facade, Execution execution,
			List<ChartGroup> groups, boolean includeEmpty )
	{
		List<ChartGroup> chosen = groups != null ? groups : facade.getProjectItem().getStatisticsPage().getChildren();
		List<StatisticsProvider> providers = new ArrayList<>();
		for( ChartGroup group : chosen )
		{
			for( StatisticItem item : group.getItems() )
			{
				List<Execution.Sample> samples = execution.getSamples( item.getStatisticHolder().getId(),
						item.getVariableName(), item.getStatisticName(), item.getSourceName() );
				if( includeEmpty || !samples.isEmpty() )
					providers.add( new StatisticsProvider( group.getLabel(), item, samples ) );
			}
		}
		return providers;
	}

	/** The samples of one statistic of one chart group, with their min, average, max and last value. */
	public static class StatisticsProvider
	{
		private final String groupLabel;
		private final StatisticItem item;
		private final List<Execution.Sample> samples;

		public StatisticsProvider( String groupLabel, StatisticItem item, List<Execution.Sample> samples )
		{
			this.groupLabel = groupLabel;
			this.item = item;
			this.samples = samples;
		}

		public String getGroupLabel()
		{
			return groupLabel;
		}

		public StatisticItem getItem()
		{
			return item;
		}

		public List<Execution.Sample> getSamples()
		{
			return samples;
		}

		public double getMin()
		{
			return samples.stream().mapToDouble( s -> s.value ).min().orElse( 0 );
		}

		public double getMax()
		{
			return samples.stream().mapToDouble( s -> s.value ).max().orElse( 0 );
		}

		public double getAverage()
		{
			return samples.stream().mapToDouble( s -> s.value ).average().orElse( 0 );
		}

		public double getLast()
		{
			return samples.isEmpty() ? 0 : samples.get( samples.size() - 1 ).value;
		}
	}
}
