/* Stand-in for the host workbench's coverage: hit counts per operation, up to a maximum number of hits. */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResult;
import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProjectCoverage
{
	private final WsdlProject project;
	private final CoverageConfig config;
	private final Map<String, Long> hits = new LinkedHashMap<>();
	private final List<AbstractMockService> mockServices = new ArrayList<>();
	private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
	private long maxResults = Long.MAX_VALUE;
	private long total;

	public ProjectCoverage( WsdlProject project, CoverageConfig config, boolean flag ) throws Exception
	{
		this.project = project;
		this.config = config;
	}

	public WsdlProject getProject()
	{
		return project;
	}

	public CoverageConfig getConfig()
	{
		return config;
	}

	public synchronized void setMaxResults( long maxResults )
	{
		this.maxResults = maxResults;
	}

	public synchronized Map<String, Long> getHits()
	{
		return new LinkedHashMap<>( hits );
	}

	public void addMockService( AbstractMockService mockService )
	{
		mockServices.add( mockService );
	}

	public void accumulateMessageExchange( WsdlMonitorMessageExchange exchange )
	{
		if( exchange.getOperation() != null )
			hit( exchange.getOperation().getName() );
	}

	public void accumulateMockResult( AbstractMockService mockService, WsdlMockResult result )
	{
		if( mockServices.contains( mockService ) )
			hit( result.getOperationName() );
	}

	/** Called (on the recording thread) after each counted hit. */
	public void addChangeListener( Runnable listener )
	{
		listeners.add( listener );
	}

	public void removeChangeListener( Runnable listener )
	{
		listeners.remove( listener );
	}

	private void hit( String operation )
	{
		synchronized( this )
		{
			if( total >= maxResults )
				return;
			total++;
			hits.merge( operation, 1L, Long::sum );
		}
		for( Runnable listener : listeners )
			listener.run();
	}

	public void release()
	{
		listeners.clear();
	}
}
