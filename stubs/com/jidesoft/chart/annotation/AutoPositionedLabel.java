/* Stand-in for the chart library's axis label (the commercial library is not served; drawing goes through jfreechart). */
package com.jidesoft.chart.annotation;

public class AutoPositionedLabel
{
	private final String label;

	public AutoPositionedLabel( String label )
	{
		this.label = label;
	}

	public String getLabel()
	{
		return label;
	}
}
