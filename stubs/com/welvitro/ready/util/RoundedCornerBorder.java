/* Stand-in for the platform's rounded border: an anti-aliased round rectangle (arc = corner diameter). */
package com.welvitro.ready.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.Border;

public class RoundedCornerBorder implements Border
{
	private final Color color;
	private final int arc;
	private final int thickness;
	private final int inset;

	public RoundedCornerBorder( Color color, int arc, int thickness, int inset )
	{
		this.color = color;
		this.arc = arc;
		this.thickness = thickness;
		this.inset = inset;
	}

	@Override
	public void paintBorder( Component c, Graphics g, int x, int y, int width, int height )
	{
		Graphics2D g2 = ( Graphics2D )g.create();
		try
		{
			g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
			g2.setColor( color );
			g2.setStroke( new BasicStroke( thickness ) );
			float half = thickness / 2f;
			g2.draw( new RoundRectangle2D.Float( x + half, y + half, width - thickness, height - thickness, arc, arc ) );
		}
		finally
		{
			g2.dispose();
		}
	}

	@Override
	public Insets getBorderInsets( Component c )
	{
		int size = thickness + inset;
		return new Insets( size, size, size, size );
	}

	@Override
	public boolean isBorderOpaque()
	{
		return false;
	}
}
