/* Stand-in for the chart library's numeric axis with a given range. */
package com.jidesoft.chart.axis;

import com.jidesoft.range.NumericRange;

public class NumericAxis extends Axis
{
	public NumericAxis( double min, double max )
	{
		super( new NumericRange( min, max ) );
	}
}
