/* Stand-in for the chart library's spherical point renderer: round points. */
package com.jidesoft.chart.render;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

public class SphericalPointRenderer implements PointRenderer
{
	@Override
	public Shape getShape()
	{
		return new Ellipse2D.Double( -3, -3, 6, 6 );
	}
}
