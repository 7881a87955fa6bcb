/* Stand-in for the platform's shared styles: fixed colours, fonts derived from the look and feel, a grow-fill layout. Safe headless. */
package com.welvitro.ready.ui.style;

import java.awt.Color;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

public final class GlobalStyles
{
	private static final Color PANEL_BACKGROUND = new Color( 0xF7F7F7 );
	private static final Color SELECTED = new Color( 0xD6E8F5 );
	private static final Color BORDER = new Color( 0xB4B4B4 );
	private static final Color LIGHT_BORDER = new Color( 0xDCDCDC );
	private static final Color UNSELECTED_TOP = new Color( 0xFFFFFF );
	private static final Color UNSELECTED_BOTTOM = new Color( 0xECECEC );
	private static final Color ERROR = new Color( 0xFFC8C8 );

	private GlobalStyles()
	{
	}

	public static Color defaultPanelBackgroundColor()
	{
		return PANEL_BACKGROUND;
	}

	public static Color getDefaultPanelBackgroundColor()
	{
		return PANEL_BACKGROUND;
	}

	public static Color defaultSelectedColor()
	{
		return SELECTED;
	}

	public static Color getDefaultSelectedColor()
	{
		return SELECTED;
	}

	public static Color defaultBorderColor()
	{
		return BORDER;
	}

	public static Color defaultLightBorderColor()
	{
		return LIGHT_BORDER;
	}

	public static Color defaultUnselectedTopColor()
	{
		return UNSELECTED_TOP;
	}

	public static Color defaultUnselectedBottomColor()
	{
		return UNSELECTED_BOTTOM;
	}

	public static Color getErrorColor()
	{
		return ERROR;
	}

	public static Font titleFont()
	{
		return baseFont().deriveFont( Font.BOLD, baseFont().getSize2D() + 3f );
	}

	public static Font subTitleFont()
	{
		return baseFont().deriveFont( Font.BOLD, baseFont().getSize2D() + 1f );
	}

	public static Font bigTitleFont()
	{
		return baseFont().deriveFont( Font.BOLD, baseFont().getSize2D() + 8f );
	}

	public static Font subtextFont()
	{
		return baseFont().deriveFont( Font.PLAIN, Math.max( 8f, baseFont().getSize2D() - 1f ) );
	}

	/** A new layout on every call: fill the whole container with one growing cell. */
	public static LayoutManager growFillLayout()
	{
		return new MigLayout( "fill, ins 0", "[grow,fill]", "[grow,fill]" );
	}

	private static Font baseFont()
	{
		Font font = UIManager.getFont( "Label.font" );
		return font != null ? font : new Font( Font.SANS_SERIF, Font.PLAIN, 12 );
	}
}
