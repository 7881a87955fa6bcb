/* Stand-in for the load engine's assertion request: which statistic of which holder, and its bounds. */
package com.eviware.loadui.api.assertion;

import com.eviware.loadui.api.model.CanvasItem;
import com.eviware.loadui.api.statistics.StatisticHolder;

public class AssertionCreationWrapper
{
	private final CanvasItem canvasItem;
	private final StatisticHolder holder;
	private final String variableName;
	private final String statisticName;
	private final String source;
	private final double min;
	private final double max;
	private final String label;

	public AssertionCreationWrapper( CanvasItem canvasItem, StatisticHolder holder, String variableName,
			String statisticName, String source, double min, double max, String label )
	{
		this.canvasItem = canvasItem;
		this.holder = holder;
		this.variableName = variableName;
		this.statisticName = statisticName;
		this.source = source;
		this.min = min;
		this.max = max;
		this.label = label;
	}

	public CanvasItem getCanvasItem()
	{
		return canvasItem;
	}

	public StatisticHolder getHolder()
	{
		return holder;
	}

	public String getVariableName()
	{
		return variableName;
	}

	public String getStatisticName()
	{
		return statisticName;
	}

	public String getSource()
	{
		return source;
	}

	public double getMin()
	{
		return min;
	}

	public double getMax()
	{
		return max;
	}

	public String getLabel()
	{
		return label;
	}
}
