/* Stand-in for the workbench's action list: the ordered Swing actions of one context menu. */
package com.eviware.soapui.support.action.swing;

import javax.swing.Action;

public interface ActionList
{
	int getActionCount();

	Action getActionAt( int index );

	void addAction( Action action );
}
