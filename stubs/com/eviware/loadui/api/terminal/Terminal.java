/* Stand-in for the load engine's named connection point of a component. */
package com.eviware.loadui.api.terminal;

public interface Terminal
{
	/** Unique per terminal. */
	String getId();

	String getName();

	TerminalHolder getTerminalHolder();
}
