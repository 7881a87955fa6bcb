/*
 * Stores a drawn curve as one string property of "second:load" pairs joined by commas. The string
 * is parsed into Points on read and rebuilt on write.
 */
package com.welvitro.load.facade.impl.profiles;

import com.eviware.loadui.util.LoadUIComponents;
import com.welvitro.load.facade.LoadProfileType;
import com.welvitro.load.facade.LoadScenario;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A drawn load curve: points (second, load) joined by straight lines, the last load held. Kept as
 * the generator's curve property.
 */
public class CustomProfile extends BaseLoadProfile
{
	public static final class Point
	{
		public final long second;
		public final long load;

		public Point( long second, long load )
		{
			this.second = second;
			this.load = load;
		}
	}

	public CustomProfile( LoadProfileType type, LoadScenario scenario, Map<String, Object> defaults )
	{
		super( type, scenario, defaults );
		// The defaults must hold a numeric load; with the VU default of 5, the curve starts as
		// "0:5,60:5".
		long load = ( ( Number )defaults.get( LoadUIComponents.LOAD_PROPERTY ) ).longValue();
		setValue( LoadUIComponents.CURVE_PROPERTY, String.format( "0:%d,60:%d", load, load ) );
	}

	/** The points, by time. */
	public List<Point> getPoints()
	{
		List<Point> points = new ArrayList<>();
		Object curve = getValue( LoadUIComponents.CURVE_PROPERTY );
		// A null curve reads as the text "null", which holds no pair, so the result is an empty
		// list. A pair without exactly one colon is skipped, while a non-numeric part throws
		// NumberFormatException.
		for( String pair : String.valueOf( curve ).split( "," ) )
		{
			String[] parts = pair.trim().split( ":" );
			if( parts.length == 2 )
				points.add( new Point( Long.parseLong( parts[0].trim() ), Long.parseLong( parts[1].trim() ) ) );
		}
		return points;
	}

	public void setPoints( List<Point> points )
	{
		StringBuilder curve = new StringBuilder();
		// For example, the points (0, 5) and (30, 20) give "0:5,30:20".
		for( Point point : points )
			curve.append( curve.length() == 0 ? "" : "," ).append( point.second ).append( ':' ).append( point.load );
		setValue( LoadUIComponents.CURVE_PROPERTY, curve.toString() );
	}
}
