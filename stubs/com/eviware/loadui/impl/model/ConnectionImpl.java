/* Stand-in for the load engine's connection: output terminal to input terminal. */
package com.eviware.loadui.impl.model;

import com.eviware.loadui.api.terminal.Connection;
import com.eviware.loadui.api.terminal.Terminal;

public class ConnectionImpl implements Connection
{
	private final Terminal output;
	private final Terminal input;

	public ConnectionImpl( Terminal output, Terminal input )
	{
		this.output = output;
		this.input = input;
	}

	@Override
	public Terminal getOutputTerminal()
	{
		return output;
	}

	@Override
	public Terminal getInputTerminal()
	{
		return input;
	}

	@Override
	public String toString()
	{
		return output.getId() + " -> " + input.getId();
	}
}
