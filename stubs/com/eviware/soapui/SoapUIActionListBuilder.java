/* Stand-in for the workbench's default context-menu builder: the actions registered for the item's type; none for several items. */
package com.eviware.soapui;

import com.eviware.soapui.support.action.swing.ActionListBuilder;

public class SoapUIActionListBuilder extends ActionListBuilder
{
	public SoapUIActionListBuilder()
	{
	}
}
