/* Stand-in for the load engine's map from executions to the projects whose runs made them. */
package com.eviware.loadui.api.statistics;

import com.eviware.loadui.api.statistics.store.Execution;

public interface ProjectExecutionManager
{
	/** Never null ("" for an unknown execution). */
	String getProjectId( Execution execution );
}
