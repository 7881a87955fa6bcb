/* Stand-in for the chart library's chart point: an x and a y position. */
package com.jidesoft.chart.model;

import com.jidesoft.range.Positionable;

public interface Chartable
{
	Positionable getX();

	Positionable getY();
}
