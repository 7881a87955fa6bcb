/*
 * Adapts a ButtonUI to the MenuItemUI type by forwarding every installation, painting, sizing,
 * hit-test and accessibility call to the wrapped delegate, so the entry keeps its look-and-feel
 * behaviour. The only divergence is update, which for a restricted entry runs the delegate's
 * painting through a translucent copy of the graphics context.
 */
package com.eviware.loadui.ui.view.parts;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.accessibility.Accessible;
import javax.swing.JComponent;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.MenuItemUI;

/**
 * Wraps the look-and-feel UI a drop-down entry had, painting exactly as it does, but greyed for
 * entries that need a licence which is not present.
 */
public class SelectorMenuItemUI extends MenuItemUI
{
	/**
	 * Opacity used for restricted entries: 0.4 means the delegate's pixels are blended at 40
	 * percent over what lies beneath.
	 */
	private static final float RESTRICTED_ALPHA = 0.4f;

	private final ButtonUI original;

	public SelectorMenuItemUI( ButtonUI original )
	{
		this.original = original;
	}

	@Override
	public void installUI( JComponent c )
	{
		original.installUI( c );
	}

	@Override
	public void uninstallUI( JComponent c )
	{
		original.uninstallUI( c );
	}

	@Override
	public void update( Graphics g, JComponent c )
	{
		if( !isRestricted( c ) )
		{
			original.update( g, c );
			return;
		}
		// Works on a copy so the alpha composite and the disposal never affect the caller's
		// graphics, which Swing keeps using for the rest of the menu.
		Graphics2D g2 = ( Graphics2D )g.create();
		try
		{
			g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, RESTRICTED_ALPHA ) );
			original.update( g2, c );
		}
		finally
		{
			g2.dispose();
		}
	}

	@Override
	public void paint( Graphics g, JComponent c )
	{
		original.paint( g, c );
	}

	@Override
	public Dimension getPreferredSize( JComponent c )
	{
		return original.getPreferredSize( c );
	}

	@Override
	public Dimension getMinimumSize( JComponent c )
	{
		return original.getMinimumSize( c );
	}

	@Override
	public Dimension getMaximumSize( JComponent c )
	{
		return original.getMaximumSize( c );
	}

	@Override
	public boolean contains( JComponent c, int x, int y )
	{
		return original.contains( c, x, y );
	}

	@Override
	public int getAccessibleChildrenCount( JComponent c )
	{
		return original.getAccessibleChildrenCount( c );
	}

	@Override
	public Accessible getAccessibleChild( JComponent c, int i )
	{
		return original.getAccessibleChild( c, i );
	}

	/**
	 * Only the popup items of LoadUIDropDownSelector can be restricted; any other component this
	 * UI is installed on paints unchanged.
	 */
	private static boolean isRestricted( JComponent c )
	{
		if( c instanceof LoadUIDropDownSelector.LoadUIPopupMenuItem )
		{
			LoadUIDropDownSelector<?>.LoadUIPopupMenuItem item = ( LoadUIDropDownSelector<?>.LoadUIPopupMenuItem )c;
			return item.isProVersionItem() && !item.isLicensePresent();
		}
		return false;
	}
}
