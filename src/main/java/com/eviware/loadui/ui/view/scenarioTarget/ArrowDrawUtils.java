/*
 * Draws small filled triangular arrowheads on a Swing Graphics with antialiasing turned on. Each
 * arrowhead points in one direction, and its tip sits exactly at the given point.
 */
package com.eviware.loadui.ui.view.scenarioTarget;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.Serializable;

public class ArrowDrawUtils implements Serializable
{
	/**
	 * Half the width of the arrow's base, measured across the direction it points.
	 */
	final int sizeW = 5;
	/**
	 * Length from the base to the tip, measured along the direction it points.
	 */
	final int sizeH = 8;

	/**
	 * The cast fails unless a Graphics2D is passed, and the hint stays set on the caller's
	 * Graphics after the arrow is drawn.
	 */
	private void setRendering( Graphics g )
	{
		Graphics2D g2d = ( Graphics2D ) g;
		g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
	}

	public void drawVerticalDownArrow( Graphics g, int x, int y )
	{
		setRendering( g );
		// For tip (100,50) the triangle is (95,42),(105,42),(100,50), which points down because
		// screen y grows downward.
		int xArray[] = new int[] { x - sizeW, x + sizeW, x };
		int yArray[] = new int[] { y - sizeH, y - sizeH, y };
		g.drawPolygon( xArray, yArray, 3 );
		g.fillPolygon( xArray, yArray, 3 );
	}

	public void drawVerticalUpArrow( Graphics g, int x, int y )
	{
		setRendering( g );
		int xArray[] = new int[] { x - sizeW, x + sizeW, x };
		int yArray[] = new int[] { y + sizeH, y + sizeH, y };
		g.drawPolygon( xArray, yArray, 3 );
		g.fillPolygon( xArray, yArray, 3 );
	}

	public void drawHorizRightArrow( Graphics g, int x, int y )
	{
		setRendering( g );
		int xArray[] = new int[] { x - sizeH, x - sizeH, x };
		int yArray[] = new int[] { y + sizeW, y - sizeW, y };
		g.drawPolygon( xArray, yArray, 3 );
		g.fillPolygon( xArray, yArray, 3 );
	}

	public void drawHorizLeftArrow( Graphics g, int x, int y )
	{
		setRendering( g );
		int xArray[] = new int[] { x, x + sizeH, x + sizeH };
		int yArray[] = new int[] { y, y + sizeW, y - sizeW };
		g.drawPolygon( xArray, yArray, 3 );
		g.fillPolygon( xArray, yArray, 3 );
	}
}
