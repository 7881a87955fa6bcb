/*
 * Registers one task with the test runner for the PRE_START and POST_STOP phases. The task stores
 * the execution and flips a completed flag, but only for executions whose canvas belongs to this
 * facade's project. cancel and isCompleted read those two volatile fields from other threads.
 * release must be called to unregister the task; until then the runner keeps calling into this
 * controller.
 */
package com.welvitro.loadui.controller;

import com.eviware.loadui.api.execution.Phase;
import com.eviware.loadui.api.execution.TestExecution;
import com.eviware.loadui.api.execution.TestExecutionTask;
import com.eviware.loadui.api.execution.TestRunner;
import com.welvitro.load.facade.LoadTestFacade;

/**
 * Follows the runs of one load test on the engine's test runner (from PRE_START to POST_STOP) so
 * that the wait dialogs can tell whether the current run is over and cancel it.
 */
public class LoadUITestExecutionController
{
	private final TestRunner testRunner;
	private final LoadTestFacade loadTestFacade;
	private final TestExecutionTask executionTask;
	private volatile TestExecution execution;
	/**
	 * Starts true so that, before any run, the controller reports nothing to wait for.
	 */
	private volatile boolean completed = true;

	public LoadUITestExecutionController( TestRunner testRunner, LoadTestFacade loadTestFacade )
	{
		this.testRunner = testRunner;
		this.loadTestFacade = loadTestFacade;
		executionTask = new TestExecutionTask()
		{
			@Override
			public void invoke( TestExecution testExecution, Phase phase )
			{
				// Executions without a canvas, or from another project, are ignored, so
				// controllers for different tests can share one runner.
				if( testExecution.getCanvas() == null
						|| testExecution.getCanvas().getProject() != LoadUITestExecutionController.this.loadTestFacade.getProjectItem() )
					return;
				if( phase == Phase.PRE_START )
				{
					// Each PRE_START replaces the stored execution, so only the latest run can be
					// cancelled.
					execution = testExecution;
					completed = false;
				}
				else if( phase == Phase.POST_STOP )
				{
					completed = true;
				}
			}
		};
		testRunner.registerTask( executionTask, Phase.PRE_START, Phase.POST_STOP );
	}

	/**
	 * The run being followed, or the last one; null before the first run.
	 */
	public TestExecution getExecution()
	{
		return execution;
	}

	/**
	 * Aborts the current run unless it is already over; without a followed run, asks the test to
	 * stop.
	 */
	public void cancel()
	{
		TestExecution current = execution;
		// If no run has been seen yet, stopping goes through the facade instead; a run that is
		// already over is left alone.
		if( current == null )
			loadTestFacade.stopTest();
		else if( !isCompleted() )
			current.abort( "Aborted by the user" );
	}

	/**
	 * True when there is no run or the current one reached POST_STOP.
	 */
	public boolean isCompleted()
	{
		TestExecution current = execution;
		// Any one of three signals counts as done: no run yet, a POST_STOP seen by the task, or
		// the engine reporting the run as COMPLETED.
		return current == null || completed || current.getState() == TestExecution.State.COMPLETED;
	}

	public void release()
	{
		testRunner.unregisterTask( executionTask, Phase.PRE_START, Phase.POST_STOP );
	}
}
