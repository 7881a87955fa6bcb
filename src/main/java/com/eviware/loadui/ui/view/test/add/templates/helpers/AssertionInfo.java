/*
 * Immutable value read by LoadUITestFromTemplateCreator.configureAssertions. That method passes
 * the type's variable and statistic names and both bounds, unchanged, into each assertion it
 * creates.
 */
package com.eviware.loadui.ui.view.test.add.templates.helpers;

import com.eviware.loadui.util.statistics.StatisticUtils;

/**
 * One SLA assertion to create: a statistic with its allowed range.
 */
public class AssertionInfo
{
	private final StatisticUtils.StatisticType type;
	private final double minValue;
	private final double maxValue;

	public AssertionInfo( StatisticUtils.StatisticType type, double minValue, double maxValue )
	{
		this.type = type;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public StatisticUtils.StatisticType getType()
	{
		return type;
	}

	public double getMinValue()
	{
		return minValue;
	}

	public double getMaxValue()
	{
		return maxValue;
	}
}
