/* Stand-in for the load engine's execution store: every recorded run, in memory. */
package com.eviware.loadui.api.statistics.store;

import java.util.Collection;

public interface ExecutionManager
{
	/** A snapshot, oldest first. */
	Collection<Execution> getExecutions();

	/** Executions live in memory only: nothing to reload. */
	void reloadExecutions();
}
