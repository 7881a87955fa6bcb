/* Stand-in for the load engine's test-event message levels. */
package com.eviware.loadui.api.testevents;

public enum MessageLevel
{
	NOTIFICATION, WARNING, ERROR, MODAL
}
