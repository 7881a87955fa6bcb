/* Stand-in for the load engine's test runner: starts local runs and hands their phases to registered tasks. */
package com.eviware.loadui.impl.execution;

import com.eviware.loadui.api.execution.Phase;
import com.eviware.loadui.api.execution.TestExecution;
import com.eviware.loadui.api.execution.TestExecutionTask;
import com.eviware.loadui.api.execution.TestRunner;
import com.eviware.loadui.api.model.CanvasItem;
import com.eviware.loadui.api.model.ProjectItem;
import com.eviware.loadui.impl.statistics.ExecutionManagerImpl;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Singleton
public class TestRunnerImpl implements TestRunner
{
	private static final Log log = LogFactory.getLog( TestRunnerImpl.class );

	private final Map<Phase, List<TestExecutionTask>> tasks = new EnumMap<>( Phase.class );
	private final Map<ProjectItem, TestExecutionImpl> running = new ConcurrentHashMap<>();
	private final ExecutionManagerImpl executionManager;

	@Inject
	public TestRunnerImpl( ExecutionManagerImpl executionManager )
	{
		this.executionManager = executionManager;
		for( Phase phase : Phase.values() )
			tasks.put( phase, new CopyOnWriteArrayList<>() );
	}

	@Override
	public void registerTask( TestExecutionTask task, Phase... phases )
	{
		for( Phase phase : phases )
			( ( CopyOnWriteArrayList<TestExecutionTask> )tasks.get( phase ) ).addIfAbsent( task );
	}

	@Override
	public void unregisterTask( TestExecutionTask task, Phase... phases )
	{
		for( Phase phase : phases )
			tasks.get( phase ).remove( task );
	}

	@Override
	public synchronized TestExecution enqueueExecution( CanvasItem canvas )
	{
		TestExecutionImpl execution = running.get( canvas.getProject() );
		if( execution == null )
		{
			execution = new TestExecutionImpl( this, canvas );
			running.put( canvas.getProject(), execution );
			Thread thread = new Thread( execution, "load-run " + canvas.getProject().getLabel() );
			thread.setDaemon( true );
			thread.start();
		}
		return execution;
	}

	@Override
	public TestExecution getExecution( ProjectItem project )
	{
		return running.get( project );
	}

	ExecutionManagerImpl getExecutionManager()
	{
		return executionManager;
	}

	void firePhase( TestExecution execution, Phase phase )
	{
		for( TestExecutionTask task : tasks.get( phase ) )
		{
			try
			{
				task.invoke( execution, phase );
			}
			catch( RuntimeException e )
			{
				log.error( "Task failed in phase " + phase, e );
			}
		}
	}

	void finished( TestExecutionImpl execution )
	{
		running.remove( execution.getCanvas().getProject(), execution );
	}
}
