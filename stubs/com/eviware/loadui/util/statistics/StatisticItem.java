/* Stand-in for the load engine's chosen statistic: variable, statistic and source names of one holder. */
package com.eviware.loadui.util.statistics;

import com.eviware.loadui.api.statistics.Statistic;
import com.eviware.loadui.api.statistics.StatisticHolder;
import com.eviware.loadui.api.statistics.StatisticVariable;

import java.util.Objects;

public class StatisticItem
{
	private final String variableName;
	private final String statisticName;
	private final String sourceName;
	private final StatisticHolder holder;

	public StatisticItem( String variableName, String statisticName, String sourceName, StatisticHolder holder )
	{
		this.variableName = variableName;
		this.statisticName = statisticName;
		this.sourceName = sourceName;
		this.holder = holder;
	}

	public String getVariableName()
	{
		return variableName;
	}

	public String getStatisticName()
	{
		return statisticName;
	}

	public String getSourceName()
	{
		return sourceName;
	}

	public StatisticHolder getStatisticHolder()
	{
		return holder;
	}

	/** The live statistic, or null when the holder no longer offers it. */
	public Statistic<?> getStatistic()
	{
		StatisticVariable variable = holder.getStatisticVariable( variableName );
		return variable == null ? null : variable.getStatistic( statisticName, sourceName );
	}

	@Override
	public boolean equals( Object o )
	{
		if( !( o instanceof StatisticItem ) )
			return false;
		StatisticItem other = ( StatisticItem )o;
		return variableName.equals( other.variableName ) && statisticName.equals( other.statisticName )
				&& sourceName.equals( other.sourceName ) && holder.equals( other.holder );
	}

	@Override
	public int hashCode()
	{
		return Objects.hash( variableName, statisticName, sourceName, holder );
	}

	@Override
	public String toString()
	{
		return holder.getLabel() + ": " + variableName + " " + StatisticNameFormatter.format( statisticName );
	}
}
