/*
 * Popup menu whose own layout manager stacks the items at their preferred heights and offsets them
 * by the scroll bar's value. The scroll bar is itself a child component, so every sizing and
 * layout pass goes through getItems to leave it out. The preferred height covers the first
 * MAX_VISIBLE_ROWS items. When the items are taller than the space they get, layoutContainer shows
 * the bar at the right edge and narrows the items. Moving the bar, whether by dragging, the wheel
 * or scrollToItem, runs the layout again.
 */
package com.eviware.loadui.ui.view.parts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;

/**
 * Popup menu that shows at most {@link #MAX_VISIBLE_ROWS} rows and scrolls the rest with a
 * vertical scroll bar or the mouse wheel. Items are added as to any popup menu.
 */
public class LoadUIScrollPopupMenu extends JPopupMenu
{
	public static final int MAX_VISIBLE_ROWS = 15;

	private final JScrollBar scrollBar = new JScrollBar( JScrollBar.VERTICAL );

	public LoadUIScrollPopupMenu( String label )
	{
		super( label );
		setLayout( new ScrollLayout() );
		// Pixels per wheel unit: the wheel listener multiplies the units to scroll by this, so
		// three units move 48 pixels.
		scrollBar.setUnitIncrement( 16 );
		scrollBar.addAdjustmentListener( e ->
		{
			doLayout();
			repaint();
		} );
		super.add( scrollBar );
		addMouseWheelListener( e -> scrollBar.setValue( scrollBar.getValue() + e.getUnitsToScroll()
				* scrollBar.getUnitIncrement() ) );
	}

	@Override
	public void removeAll()
	{
		super.removeAll();
		// super.removeAll drops the scroll bar too, so it is added back and reset to the top.
		super.add( scrollBar );
		scrollBar.setValue( 0 );
	}

	/**
	 * Scrolls so that the item with the given index (scroll bar not counted) is the first visible
	 * row, as far as the list allows. A negative index scrolls to the top.
	 */
	public void scrollToItem( int index )
	{
		int y = 0;
		int i = 0;
		for( Component item : getItems() )
		{
			// Sums the heights of the items before index: with 20 px items and index 10, y is 200.
			// A negative or zero index leaves y at 0.
			if( i++ >= index )
			{
				break;
			}
			y += item.getPreferredSize().height;
		}
		int total = getItemsHeight( Integer.MAX_VALUE );
		int visible = getItemsHeight( MAX_VISIBLE_ROWS );
		// The value is clamped to total minus visible. With 20 items of 20 px, total is 400 and
		// visible is 300, so scrollToItem(10) stops at 100, showing items 5 to 19.
		scrollBar.setValues( Math.max( 0, Math.min( y, total - visible ) ), visible, 0, total );
	}

	private List<Component> getItems()
	{
		List<Component> items = new ArrayList<>();
		for( Component c : getComponents() )
		{
			if( c != scrollBar )
			{
				items.add( c );
			}
		}
		return items;
	}

	private int getItemsHeight( int maxRows )
	{
		int height = 0;
		int rows = 0;
		for( Component item : getItems() )
		{
			if( rows++ >= maxRows )
			{
				break;
			}
			height += item.getPreferredSize().height;
		}
		return height;
	}

	private class ScrollLayout implements LayoutManager
	{
		@Override
		public void addLayoutComponent( String name, Component comp )
		{
		}

		@Override
		public void removeLayoutComponent( Component comp )
		{
		}

		@Override
		public Dimension preferredLayoutSize( Container parent )
		{
			int width = 0;
			for( Component item : getItems() )
			{
				width = Math.max( width, item.getPreferredSize().width );
			}
			// The bar's width is added only when there are more items than visible rows.
			if( getItems().size() > MAX_VISIBLE_ROWS )
			{
				width += scrollBar.getPreferredSize().width;
			}
			Insets insets = parent.getInsets();
			return new Dimension( width + insets.left + insets.right, getItemsHeight( MAX_VISIBLE_ROWS ) + insets.top
					+ insets.bottom );
		}

		@Override
		public Dimension minimumLayoutSize( Container parent )
		{
			return preferredLayoutSize( parent );
		}

		@Override
		public void layoutContainer( Container parent )
		{
			Insets insets = parent.getInsets();
			// Uses the height actually given, which can differ from the preferred height.
			int visible = parent.getHeight() - insets.top - insets.bottom;
			int total = getItemsHeight( Integer.MAX_VALUE );
			boolean scrolling = total > visible;
			int width = parent.getWidth() - insets.left - insets.right;
			if( scrolling )
			{
				int barWidth = scrollBar.getPreferredSize().width;
				width -= barWidth;
				scrollBar.setBounds( insets.left + width, insets.top, barWidth, visible );
				// Clamps the value again whenever the popup or its items changed size, so the last
				// item stays at the bottom.
				scrollBar.setValues( Math.min( scrollBar.getValue(), total - visible ), visible, 0, total );
			}
			scrollBar.setVisible( scrolling );
			// Items start above the top inset by the scroll value; rows that fall outside the
			// popup are clipped.
			int y = insets.top - ( scrolling ? scrollBar.getValue() : 0 );
			for( Component item : getItems() )
			{
				int height = item.getPreferredSize().height;
				item.setBounds( insets.left, y, width, height );
				y += height;
			}
		}
	}
}
