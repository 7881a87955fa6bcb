/* Stand-in for the load engine's execution store and its execution-to-project map, in memory. */
package com.eviware.loadui.impl.statistics;

import com.eviware.loadui.api.statistics.ProjectExecutionManager;
import com.eviware.loadui.api.statistics.store.Execution;
import com.eviware.loadui.api.statistics.store.ExecutionManager;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@Singleton
public class ExecutionManagerImpl implements ExecutionManager, ProjectExecutionManager
{
	private final List<Execution> executions = new CopyOnWriteArrayList<>();
	private final Map<Execution, String> projectIds = new ConcurrentHashMap<>();

	public void addExecution( Execution execution, String projectId )
	{
		projectIds.put( execution, projectId );
		executions.add( execution );
	}

	public void removeExecution( Execution execution )
	{
		executions.remove( execution );
		projectIds.remove( execution );
	}

	@Override
	public Collection<Execution> getExecutions()
	{
		return new ArrayList<>( executions );
	}

	@Override
	public void reloadExecutions()
	{
	}

	@Override
	public String getProjectId( Execution execution )
	{
		return projectIds.getOrDefault( execution, "" );
	}
}
