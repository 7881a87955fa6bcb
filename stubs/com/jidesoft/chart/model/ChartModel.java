/* Stand-in for the chart library's chart model: ordered points, telling listeners when they change. */
package com.jidesoft.chart.model;

import javax.swing.event.ChangeListener;

public interface ChartModel
{
	int getPointCount();

	Chartable getPoint( int index );

	void addChangeListener( ChangeListener listener );

	void removeChangeListener( ChangeListener listener );
}
