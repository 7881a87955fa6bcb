/* Stand-in for the load engine's assertion: checks one statistic each second and counts values out of bounds. */
package com.eviware.loadui.api.assertion;

import com.eviware.loadui.api.statistics.Statistic;
import com.eviware.loadui.api.statistics.StatisticVariable;

import java.util.concurrent.atomic.AtomicLong;

public class AssertionItem
{
	private final AssertionCreationWrapper definition;
	private final boolean active;
	private final AtomicLong failures = new AtomicLong();

	public AssertionItem( AssertionCreationWrapper definition, boolean active )
	{
		this.definition = definition;
		this.active = active;
	}

	public AssertionCreationWrapper getDefinition()
	{
		return definition;
	}

	public String getLabel()
	{
		return definition.getLabel();
	}

	public boolean isActive()
	{
		return active;
	}

	/** Violations counted since the last run started. */
	public long getFailureCount()
	{
		return failures.get();
	}

	public void reset()
	{
		failures.set( 0 );
	}

	/** Reads the statistic's current value and counts it when outside [min, max]. */
	public void check()
	{
		if( !active )
			return;
		StatisticVariable variable = definition.getHolder().getStatisticVariable( definition.getVariableName() );
		Statistic<?> statistic = variable == null ? null : variable.getStatistic( definition.getStatisticName(),
				definition.getSource() );
		if( statistic == null )
			return;
		double value = statistic.getValue().doubleValue();
		if( value < definition.getMin() || value > definition.getMax() )
			failures.incrementAndGet();
	}

	@Override
	public String toString()
	{
		return String.format( "%s [%s %s: %s..%s]", getLabel(), definition.getVariableName(),
				definition.getStatisticName(), definition.getMin(), definition.getMax() );
	}
}
