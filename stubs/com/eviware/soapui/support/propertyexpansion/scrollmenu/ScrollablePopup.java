/* Stand-in for the workbench's scrolling popup: a popup menu with a label. */
package com.eviware.soapui.support.propertyexpansion.scrollmenu;

import javax.swing.JPopupMenu;

public class ScrollablePopup extends JPopupMenu
{
	public ScrollablePopup( String label )
	{
		super( label );
	}
}
