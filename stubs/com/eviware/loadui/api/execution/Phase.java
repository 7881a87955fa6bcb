/* Stand-in for the load engine's run phases, passed in this order to registered tasks. */
package com.eviware.loadui.api.execution;

public enum Phase
{
	PRE_START, START, POST_START, PRE_STOP, STOP, POST_STOP
}
