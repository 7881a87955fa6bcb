/* Stand-in for the load engine's terminal owner (a component). */
package com.eviware.loadui.api.terminal;

public interface TerminalHolder
{
	String getId();
}
