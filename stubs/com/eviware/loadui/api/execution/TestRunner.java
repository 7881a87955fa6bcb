/* Stand-in for the load engine's test runner: starts runs and passes their phases to registered tasks. */
package com.eviware.loadui.api.execution;

import com.eviware.loadui.api.model.CanvasItem;
import com.eviware.loadui.api.model.ProjectItem;

public interface TestRunner
{
	void registerTask( TestExecutionTask task, Phase... phases );

	void unregisterTask( TestExecutionTask task, Phase... phases );

	/**
	 * Starts a run on its own thread: every scene of a project, or the one scene given. Returns the
	 * project's run already going, if any.
	 */
	TestExecution enqueueExecution( CanvasItem canvas );

	/** The project's run that has not completed yet, or null. */
	TestExecution getExecution( ProjectItem project );
}
