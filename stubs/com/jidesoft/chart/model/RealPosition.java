/* Stand-in for the chart library's numeric position. */
package com.jidesoft.chart.model;

import com.jidesoft.range.Positionable;

public class RealPosition implements Positionable
{
	private final double position;

	public RealPosition( double position )
	{
		this.position = position;
	}

	@Override
	public double position()
	{
		return position;
	}

	@Override
	public int compareTo( Positionable other )
	{
		return Double.compare( position, other.position() );
	}

	@Override
	public String toString()
	{
		return String.valueOf( position );
	}
}
