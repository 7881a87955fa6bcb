/* Stand-in for the chart library's axis: wraps a jfreechart NumberAxis with a fixed range. */
package com.jidesoft.chart.axis;

import com.jidesoft.chart.annotation.AutoPositionedLabel;
import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Range;

import java.awt.Font;

import org.jfree.chart.axis.NumberAxis;

public class Axis
{
	private final NumberAxis numberAxis = new NumberAxis();
	private AxisPlacement placement = AxisPlacement.LEADING;

	public Axis( NumericRange range )
	{
		numberAxis.setAutoRange( false );
		setRange( range.minimum(), range.maximum() );
	}

	public NumberAxis getNumberAxis()
	{
		return numberAxis;
	}

	public void setTickFont( Font font )
	{
		numberAxis.setTickLabelFont( font );
	}

	/** A hidden axis keeps scaling its models but is not drawn. */
	public void setVisible( boolean visible )
	{
		numberAxis.setVisible( visible );
	}

	public boolean isVisible()
	{
		return numberAxis.isVisible();
	}

	public void setLabel( AutoPositionedLabel label )
	{
		numberAxis.setLabel( label == null ? null : label.getLabel() );
	}

	public void setPlacement( AxisPlacement placement )
	{
		this.placement = placement;
	}

	public AxisPlacement getPlacement()
	{
		return placement;
	}

	/** An empty or reversed range is widened to a tiny one above min. */
	public void setRange( double min, double max )
	{
		numberAxis.setRange( min, max > min ? max : min + 1e-6 );
	}

	public Range<Double> getRange()
	{
		return new NumericRange( numberAxis.getLowerBound(), numberAxis.getUpperBound() );
	}
}
