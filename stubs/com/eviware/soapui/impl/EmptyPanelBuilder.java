/* Stand-in for the host workbench's panel builder base: builds no desktop panel unless a subclass does. */
package com.eviware.soapui.impl;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class EmptyPanelBuilder<T extends ModelItem>
{
	public DesktopPanel buildDesktopPanel( T modelItem )
	{
		return null;
	}

	public boolean hasDesktopPanel()
	{
		return false;
	}
}
