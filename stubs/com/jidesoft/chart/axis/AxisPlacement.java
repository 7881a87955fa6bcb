/* Stand-in for the chart library's axis side: LEADING (left) or TRAILING (right). */
package com.jidesoft.chart.axis;

public enum AxisPlacement
{
	LEADING, TRAILING
}
