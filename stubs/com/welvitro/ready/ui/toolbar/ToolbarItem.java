/* Stand-in for the platform's toolbar item: a component at an index; ordered by index, then by identity. */
package com.welvitro.ready.ui.toolbar;

import java.awt.Component;

public class ToolbarItem implements Comparable<ToolbarItem>
{
	private final int index;
	private final Component component;

	public ToolbarItem( int index, Component component )
	{
		this.index = index;
		this.component = component;
	}

	public int getIndex()
	{
		return index;
	}

	public Component getComponent()
	{
		return component;
	}

	@Override
	public int compareTo( ToolbarItem other )
	{
		if( this == other )
			return 0;
		int result = Integer.compare( index, other.index );
		return result != 0 ? result : Integer.compare( System.identityHashCode( this ), System.identityHashCode( other ) );
	}
}
