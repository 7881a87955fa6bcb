/* Stand-in for the load engine's statistic variables of one holder, in the order they were added. */
package com.eviware.loadui.impl.statistics;

import com.eviware.loadui.api.statistics.StatisticHolder;
import com.eviware.loadui.util.statistics.StatisticUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatisticHolderSupport
{
	private static final String[] TIME_STATISTICS = { StatisticUtils.AVERAGE, StatisticUtils.MEDIAN,
			StatisticUtils.MAX, StatisticUtils.MIN, StatisticUtils.PER_SECOND };
	private static final String[] COUNT_STATISTICS = { StatisticUtils.TOTAL, StatisticUtils.PER_SECOND };

	private final StatisticHolder holder;
	private final List<StatisticVariableImpl> variables = new CopyOnWriteArrayList<>();
	private final Map<String, StatisticVariableImpl> byLabel = new ConcurrentHashMap<>();

	public StatisticHolderSupport( StatisticHolder holder )
	{
		this.holder = holder;
	}

	/** The variables of a project or scene. */
	public StatisticHolderSupport addCanvasVariables()
	{
		add( new StatisticVariableImpl( holder, StatisticUtils.RUNNING_VU, true, StatisticUtils.TOTAL ) );
		add( new StatisticVariableImpl( holder, StatisticUtils.ARRIVING_VU, false, StatisticUtils.PER_SECOND ) );
		return addRunnerVariables();
	}

	/** The variables of a test-case runner (also part of every canvas). */
	public StatisticHolderSupport addRunnerVariables()
	{
		add( new StatisticVariableImpl( holder, StatisticUtils.FAILURES, false, COUNT_STATISTICS ) );
		add( new StatisticVariableImpl( holder, StatisticUtils.TEST_CASE_RUNS, false, COUNT_STATISTICS ) );
		add( new StatisticVariableImpl( holder, StatisticUtils.TIME_TAKEN, false, TIME_STATISTICS ) );
		return this;
	}

	/** The step's time-taken and failures variables, made on first use. */
	public synchronized TestStepStatisticVariableImpl getTestStepVariable( String stepLabel, String variableName )
	{
		StatisticVariableImpl variable = byLabel.get( TestStepStatisticVariableImpl.labelOf( stepLabel, variableName ) );
		if( variable == null )
		{
			add( new TestStepStatisticVariableImpl( holder, stepLabel, StatisticUtils.TIME_TAKEN, TIME_STATISTICS ) );
			add( new TestStepStatisticVariableImpl( holder, stepLabel, StatisticUtils.FAILURES, COUNT_STATISTICS ) );
			variable = byLabel.get( TestStepStatisticVariableImpl.labelOf( stepLabel, variableName ) );
		}
		return ( TestStepStatisticVariableImpl )variable;
	}

	private void add( StatisticVariableImpl variable )
	{
		variables.add( variable );
		byLabel.put( variable.getLabel(), variable );
	}

	public List<StatisticVariableImpl> getVariables()
	{
		return new ArrayList<>( variables );
	}

	/** Null when absent. */
	public StatisticVariableImpl get( String label )
	{
		return byLabel.get( label );
	}

	public void reset()
	{
		for( StatisticVariableImpl variable : variables )
			variable.reset();
	}
}
