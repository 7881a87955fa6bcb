/* Stand-in for the load engine's color helpers: a small filled square icon in a color. */
package com.eviware.loadui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public final class ColorUtil
{
	private static final int SIZE = 12;

	private ColorUtil()
	{
	}

	public static Icon getColorIcon( final Color color )
	{
		return new Icon()
		{
			@Override
			public void paintIcon( Component c, Graphics g, int x, int y )
			{
				g.setColor( color );
				g.fillRect( x, y, SIZE, SIZE );
				g.setColor( color.darker() );
				g.drawRect( x, y, SIZE - 1, SIZE - 1 );
			}

			@Override
			public int getIconWidth()
			{
				return SIZE;
			}

			@Override
			public int getIconHeight()
			{
				return SIZE;
			}
		};
	}
}
