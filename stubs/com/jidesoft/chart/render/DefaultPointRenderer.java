/* Stand-in for the chart library's default point renderer: small squares. */
package com.jidesoft.chart.render;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class DefaultPointRenderer implements PointRenderer
{
	@Override
	public Shape getShape()
	{
		return new Rectangle2D.Double( -2.5, -2.5, 5, 5 );
	}
}
