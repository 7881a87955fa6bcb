/* Stand-in for the chart library's default chart model: a list of points. */
package com.jidesoft.chart.model;

import com.jidesoft.range.Positionable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DefaultChartModel implements ChartModel
{
	private final List<Chartable> points = new ArrayList<>();
	private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

	public void addPoint( double x, double y )
	{
		final Positionable px = new RealPosition( x );
		final Positionable py = new RealPosition( y );
		addPoint( new Chartable()
		{
			@Override
			public Positionable getX()
			{
				return px;
			}

			@Override
			public Positionable getY()
			{
				return py;
			}
		} );
	}

	public void addPoint( Chartable point )
	{
		synchronized( points )
		{
			points.add( point );
		}
		fireChanged();
	}

	public void clearPoints()
	{
		synchronized( points )
		{
			points.clear();
		}
		fireChanged();
	}

	@Override
	public int getPointCount()
	{
		synchronized( points )
		{
			return points.size();
		}
	}

	@Override
	public Chartable getPoint( int index )
	{
		synchronized( points )
		{
			return points.get( index );
		}
	}

	@Override
	public void addChangeListener( ChangeListener listener )
	{
		listeners.add( listener );
	}

	@Override
	public void removeChangeListener( ChangeListener listener )
	{
		listeners.remove( listener );
	}

	protected void fireChanged()
	{
		ChangeEvent event = new ChangeEvent( this );
		for( ChangeListener listener : listeners )
			listener.stateChanged( event );
	}
}
