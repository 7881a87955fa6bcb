/* Stand-in for the load engine's run of one canvas: its state, its recorded execution, stop and cancel. */
package com.eviware.loadui.api.execution;

import com.eviware.loadui.api.model.CanvasItem;
import com.eviware.loadui.api.statistics.store.Execution;

public interface TestExecution
{
	/** The canvas started (the project for a whole run); getCanvas().getProject() is the running project. */
	CanvasItem getCanvas();

	Execution getExecution();

	State getState();

	/** Stops the run; test-case runs in flight finish first. */
	void complete();

	/** Cancels the run at once; runs in flight are not waited for. */
	void abort( String reason );

	boolean isAborted();

	/** True when the run completed within the time. */
	boolean awaitCompletion( long timeoutMillis ) throws InterruptedException;

	enum State
	{
		STARTING, RUNNING, STOPPING, COMPLETED
	}
}
