/*
 * Button UI that draws an optional second icon at the left edge, then lets BasicButtonUI paint the
 * text and the button's own icon shifted right by that icon's width plus SECOND_ICON_GAP.
 * getMaxIconTextGap gives the icon-text gap that fills the button's current width.
 * getPreferredSize takes that stretch out again, so the gap does not feed back into the preferred
 * width.
 */
package com.eviware.loadui.ui.view.parts;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Button look of the drop-down selectors: an optional second icon at the left, then the text,
 * then the button's own icon (the arrow) pushed to the right edge through the icon-text gap.
 */
public class SelectorButtonUI extends BasicButtonUI
{
	private static final int SECOND_ICON_GAP = 4;
	private static final int MIN_GAP = 4;

	private Icon secondIcon;

	public SelectorButtonUI()
	{
	}

	public void setSecondIcon( Icon secondIcon )
	{
		this.secondIcon = secondIcon;
	}

	/**
	 * The gap that puts the arrow icon at the right edge of the button's current width: width less
	 * text, icons and insets, never below a small minimum.
	 */
	public int getMaxIconTextGap( AbstractButton button )
	{
		Insets insets = button.getInsets();
		String text = button.getText() == null ? "" : button.getText();
		int textWidth = button.getFontMetrics( button.getFont() ).stringWidth( text );
		int iconWidth = button.getIcon() == null ? 0 : button.getIcon().getIconWidth();
		// For example, width 200, insets of 4 and 4, text 60 and icon 10 with no second icon give
		// 122; a 16 px second icon takes 20 more, giving 102.
		int gap = button.getWidth() - insets.left - insets.right - textWidth - iconWidth - getSecondIconShift();
		return Math.max( MIN_GAP, gap );
	}

	private int getSecondIconShift()
	{
		return secondIcon == null ? 0 : secondIcon.getIconWidth() + SECOND_ICON_GAP;
	}

	@Override
	public void paint( Graphics g, JComponent c )
	{
		int shift = getSecondIconShift();
		if( secondIcon != null )
		{
			secondIcon.paintIcon( c, g, c.getInsets().left, ( c.getHeight() - secondIcon.getIconHeight() ) / 2 );
		}
		// The translation moves all basic painting right past the second icon; translating back
		// restores the Graphics for whatever paints next.
		g.translate( shift, 0 );
		super.paint( g, c );
		g.translate( -shift, 0 );
	}

	@Override
	public Dimension getPreferredSize( JComponent c )
	{
		AbstractButton button = ( AbstractButton )c;
		Dimension size = super.getPreferredSize( c );
		// The gap only stretches the button to its current width; it must not grow the wish.
		if( button.getIcon() != null && button.getText() != null && !button.getText().isEmpty() )
		{
			// For example, a gap of 122 takes 118 off, leaving the width the button would have
			// with the minimum gap of 4.
			size.width -= Math.max( 0, button.getIconTextGap() - MIN_GAP );
		}
		size.width += getSecondIconShift();
		return size;
	}
}
