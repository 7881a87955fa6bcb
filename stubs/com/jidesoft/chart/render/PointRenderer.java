/* Stand-in for the chart library's point renderer: the shape drawn at each point. */
package com.jidesoft.chart.render;

import java.awt.Shape;

public interface PointRenderer
{
	Shape getShape();
}
