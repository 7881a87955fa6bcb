/* Stand-in for the platform's toolbar contract for extra components (beside the mapped actions) of a module toolbar. */
package com.welvitro.ready.ui.toolbar;

import java.util.SortedSet;

public interface ToolbarComponentGroup
{
	String getToolbarGroupId();

	SortedSet<ToolbarItem> getToolbarItems();

	void addToolbarItem( ToolbarItem item );
}
