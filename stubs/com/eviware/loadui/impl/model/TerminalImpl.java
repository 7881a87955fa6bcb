/* Stand-in for the load engine's terminal: a named connection point of a component. */
package com.eviware.loadui.impl.model;

import com.eviware.loadui.api.terminal.Terminal;
import com.eviware.loadui.api.terminal.TerminalHolder;

public class TerminalImpl implements Terminal
{
	private final TerminalHolder holder;
	private final String name;

	public TerminalImpl( TerminalHolder holder, String name )
	{
		this.holder = holder;
		this.name = name;
	}

	@Override
	public String getId()
	{
		return holder.getId() + "/" + name;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public TerminalHolder getTerminalHolder()
	{
		return holder;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
