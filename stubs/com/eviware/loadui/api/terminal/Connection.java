/* Stand-in for the load engine's wire from one component's output terminal to another's input. */
package com.eviware.loadui.api.terminal;

public interface Connection
{
	Terminal getOutputTerminal();

	Terminal getInputTerminal();
}
