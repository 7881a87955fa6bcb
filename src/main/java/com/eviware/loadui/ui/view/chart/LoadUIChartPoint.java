/*
 * A chart point that plots the second against the value and keeps its model, so its hint shows the
 * series name as it is when the hint is asked for.
 */
package com.eviware.loadui.ui.view.chart;

import com.eviware.soapui.support.MessageSupport;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.model.RealPosition;
import com.jidesoft.range.Positionable;

import java.text.DecimalFormat;

/**
 * A point of a chart series: the second of the run and the value, with a hint naming the series.
 */
public class LoadUIChartPoint implements Chartable
{
	private static final MessageSupport messages = MessageSupport.getMessages( LoadUIChartPoint.class );

	private final LoadUIChartModel model;
	private final long time;
	private final double value;

	public LoadUIChartPoint( LoadUIChartModel model, long time, double value )
	{
		this.model = model;
		this.time = time;
		this.value = value;
	}

	@Override
	public Positionable getX()
	{
		return new RealPosition( time );
	}

	@Override
	public Positionable getY()
	{
		return new RealPosition( value );
	}

	/**
	 * Series name, time as minutes:seconds since the start and the value, as tooltip HTML.
	 */
	public String getPointHint()
	{
		// E.g. second 125 gives "2:05"; minutes are not wrapped into hours.
		String timeText = String.format( "%d:%02d", time / 60, time % 60 );
		// Values get grouping and up to two decimals, e.g. 1234.567 gives "1,234.57".
		return messages.get( "LoadUIChartPoint.Hint", model.getName(), timeText, new DecimalFormat( "#,##0.##" )
				.format( value ) );
	}
}
