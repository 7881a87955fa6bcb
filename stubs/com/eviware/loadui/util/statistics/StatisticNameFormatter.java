/* Stand-in for the load engine's statistic name formatter: PER_SECOND becomes "Per second". */
package com.eviware.loadui.util.statistics;

public final class StatisticNameFormatter
{
	private StatisticNameFormatter()
	{
	}

	public static String format( String name )
	{
		if( name == null || name.isEmpty() )
			return name;
		String text = name.matches( "[A-Z0-9_]+" ) ? name.replace( '_', ' ' ).toLowerCase() : name;
		return Character.toUpperCase( text.charAt( 0 ) ) + text.substring( 1 );
	}
}
