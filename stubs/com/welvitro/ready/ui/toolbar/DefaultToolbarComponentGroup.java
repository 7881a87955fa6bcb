/* Stand-in for the platform's toolbar component group: items kept sorted by index. */
package com.welvitro.ready.ui.toolbar;

import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

public class DefaultToolbarComponentGroup implements ToolbarComponentGroup
{
	private final String toolbarGroupId;
	private final SortedSet<ToolbarItem> items = new TreeSet<>();

	public DefaultToolbarComponentGroup( String toolbarGroupId )
	{
		this.toolbarGroupId = toolbarGroupId;
	}

	@Override
	public String getToolbarGroupId()
	{
		return toolbarGroupId;
	}

	@Override
	public SortedSet<ToolbarItem> getToolbarItems()
	{
		return Collections.unmodifiableSortedSet( items );
	}

	@Override
	public void addToolbarItem( ToolbarItem item )
	{
		items.add( item );
	}
}
