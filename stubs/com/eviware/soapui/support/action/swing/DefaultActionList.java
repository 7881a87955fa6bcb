/* Stand-in for the workbench's default action list: an in-memory list of Swing actions. */
package com.eviware.soapui.support.action.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

public class DefaultActionList implements ActionList
{
	private final List<Action> actions = new ArrayList<>();

	public DefaultActionList()
	{
	}

	public int getActionCount()
	{
		return actions.size();
	}

	public Action getActionAt( int index )
	{
		return actions.get( index );
	}

	public void addAction( Action action )
	{
		actions.add( action );
	}
}
