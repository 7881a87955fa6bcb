/* Stand-in for the chart library's series style: color, lines and points. */
package com.jidesoft.chart.style;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

public class ChartStyle
{
	private final Color color;
	private boolean linesVisible;
	private boolean pointsVisible = true;
	private int lineWidth = 1;
	private Stroke lineStroke;

	public ChartStyle( Color color )
	{
		this.color = color;
	}

	public Color getLineColor()
	{
		return color;
	}

	public boolean isLinesVisible()
	{
		return linesVisible;
	}

	public void setLinesVisible( boolean linesVisible )
	{
		this.linesVisible = linesVisible;
	}

	public boolean isPointsVisible()
	{
		return pointsVisible;
	}

	public void setPointsVisible( boolean pointsVisible )
	{
		this.pointsVisible = pointsVisible;
	}

	public void setLineWidth( int lineWidth )
	{
		this.lineWidth = lineWidth;
	}

	/** Wins over the line width. */
	public void setLineStroke( Stroke lineStroke )
	{
		this.lineStroke = lineStroke;
	}

	public Stroke getLineStroke()
	{
		return lineStroke != null ? lineStroke : new BasicStroke( lineWidth );
	}
}
