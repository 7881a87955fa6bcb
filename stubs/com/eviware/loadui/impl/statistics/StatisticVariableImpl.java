/* Stand-in for the load engine's statistic variable: gathers values within each second and offers per-second statistics. */
package com.eviware.loadui.impl.statistics;

import com.eviware.loadui.api.statistics.Statistic;
import com.eviware.loadui.api.statistics.StatisticHolder;
import com.eviware.loadui.api.statistics.StatisticVariable;
import com.eviware.loadui.util.statistics.StatisticUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A gauge (e.g. "Running VU") reports its current value as TOTAL. Other variables count: TOTAL is
 * the sum of all added values, PER_SECOND the number (counters: the sum) of values added in the
 * last second, and AVERAGE/MEDIAN/MAX/MIN are taken over the last second's values, kept while a
 * second brings none.
 */
public class StatisticVariableImpl implements StatisticVariable
{
	private static final Set<String> SOURCES = Collections.singleton( StatisticUtils.MAIN_SOURCE );

	private final StatisticHolder holder;
	private final String label;
	private final boolean gauge;
	private final boolean sampler;
	private final Map<String, StatisticImpl> statistics = new LinkedHashMap<>();

	private final List<Double> secondValues = new ArrayList<>();
	private double secondSum;
	private double total;
	private double gaugeValue;

	public StatisticVariableImpl( StatisticHolder holder, String label, boolean gauge, String... statisticNames )
	{
		this.holder = holder;
		this.label = label;
		this.gauge = gauge;
		boolean hasAverage = false;
		for( String name : statisticNames )
		{
			statistics.put( name, new StatisticImpl( name ) );
			hasAverage |= StatisticUtils.AVERAGE.equals( name );
		}
		sampler = hasAverage;
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	@Override
	public StatisticHolder getStatisticHolder()
	{
		return holder;
	}

	@Override
	public Set<String> getSources()
	{
		return SOURCES;
	}

	@Override
	public Set<String> getStatisticNames()
	{
		return new LinkedHashSet<>( statistics.keySet() );
	}

	@Override
	public Statistic<?> getStatistic( String statisticName, String source )
	{
		return StatisticUtils.MAIN_SOURCE.equals( source ) ? statistics.get( statisticName ) : null;
	}

	public Map<String, StatisticImpl> getStatistics()
	{
		return statistics;
	}

	/** Adds one value (a time taken, or a count of 1 for counters). */
	public synchronized void add( double value )
	{
		secondValues.add( value );
		secondSum += value;
		total += value;
	}

	public synchronized void setGaugeValue( double value )
	{
		gaugeValue = value;
	}

	/** Ends the current second: computes every statistic from it. */
	public synchronized void roll()
	{
		for( StatisticImpl statistic : statistics.values() )
		{
			switch( statistic.getLabel() )
			{
			case StatisticUtils.TOTAL:
				statistic.value = gauge ? gaugeValue : total;
				break;
			case StatisticUtils.PER_SECOND:
				statistic.value = sampler ? secondValues.size() : secondSum;
				break;
			default:
				if( !secondValues.isEmpty() )
					statistic.value = aggregate( statistic.getLabel() );
			}
		}
		secondValues.clear();
		secondSum = 0;
	}

	private double aggregate( String name )
	{
		List<Double> sorted = new ArrayList<>( secondValues );
		Collections.sort( sorted );
		switch( name )
		{
		case StatisticUtils.MIN:
			return sorted.get( 0 );
		case StatisticUtils.MAX:
			return sorted.get( sorted.size() - 1 );
		case StatisticUtils.MEDIAN:
			int mid = sorted.size() / 2;
			return sorted.size() % 2 == 1 ? sorted.get( mid ) : ( sorted.get( mid - 1 ) + sorted.get( mid ) ) / 2;
		default:
			return sorted.stream().mapToDouble( Double::doubleValue ).average().orElse( 0 );
		}
	}

	public synchronized void reset()
	{
		secondValues.clear();
		secondSum = 0;
		total = 0;
		gaugeValue = 0;
		for( StatisticImpl statistic : statistics.values() )
			statistic.value = 0;
	}

	@Override
	public String toString()
	{
		return label;
	}

	public class StatisticImpl implements Statistic<Double>
	{
		private final String name;
		private volatile double value;

		StatisticImpl( String name )
		{
			this.name = name;
		}

		@Override
		public String getLabel()
		{
			return name;
		}

		@Override
		public String getSource()
		{
			return StatisticUtils.MAIN_SOURCE;
		}

		@Override
		public StatisticVariable getStatisticVariable()
		{
			return StatisticVariableImpl.this;
		}

		@Override
		public Double getValue()
		{
			return value;
		}

		@Override
		public String toString()
		{
			return label + " " + name;
		}
	}
}
