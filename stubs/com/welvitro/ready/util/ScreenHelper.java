/* Stand-in for the platform's screen scaling: sizes scaled by screen resolution / 96 (never below 1; 1 when headless). */
package com.welvitro.ready.util;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

public final class ScreenHelper
{
	private ScreenHelper()
	{
	}

	public static Dimension getScaledDimension( int width, int height )
	{
		double factor = scaleFactor();
		return new Dimension( ( int )Math.round( width * factor ), ( int )Math.round( height * factor ) );
	}

	private static double scaleFactor()
	{
		if( GraphicsEnvironment.isHeadless() )
			return 1;
		try
		{
			return Math.max( 1.0, Toolkit.getDefaultToolkit().getScreenResolution() / 96.0 );
		}
		catch( RuntimeException | Error e )
		{
			return 1;
		}
	}
}
