/*
 * Wraps an engine agent record. The id, name and URL are read from the record on every call, so
 * changes to it show through. The list of assigned scenarios is kept here and is filled and pruned
 * by the facade.
 */
package com.welvitro.load.impl.facade;

import com.eviware.loadui.api.model.AgentItem;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.agent.LoadLocalAgent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A live view of one engine agent record and the scenarios assigned to it.
 */
public class LoadLocalAgentImpl implements LoadLocalAgent
{
	private final AgentItem agent;
	private final List<LoadScenario> scenarios = new CopyOnWriteArrayList<>();

	public LoadLocalAgentImpl( AgentItem agent )
	{
		this.agent = agent;
	}

	@Override
	public String getId()
	{
		return agent.getId();
	}

	@Override
	public List<LoadScenario> getScenarios()
	{
		return scenarios;
	}

	@Override
	public String getName()
	{
		return agent.getLabel();
	}

	/** The URL without scheme, port and path. */
	@Override
	public String getHost()
	{
		String host = agent.getUrl().trim();
		int scheme = host.indexOf( "://" );
		if( scheme >= 0 )
			host = host.substring( scheme + 3 );
		for( char end : new char[] { '/', ':' } )
			if( host.indexOf( end ) >= 0 )
				host = host.substring( 0, host.indexOf( end ) );
		return host;
	}

	@Override
	public AgentItem getAgent()
	{
		return agent;
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
