/* Stand-in for the load engine's canvas: components, connections, addons and canvas statistics. */
package com.eviware.loadui.impl.model;

import com.eviware.loadui.api.assertion.AssertionAddon;
import com.eviware.loadui.api.model.Addon;
import com.eviware.loadui.api.model.CanvasItem;
import com.eviware.loadui.impl.statistics.StatisticHolderSupport;
import com.eviware.loadui.impl.statistics.StatisticVariableImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class CanvasItemImpl implements CanvasItem
{
	private final String id;
	private volatile String label;
	private final List<ComponentItemImpl> components = new CopyOnWriteArrayList<>();
	private final List<ConnectionImpl> connections = new CopyOnWriteArrayList<>();
	private final Map<Class<?>, Addon> addons = new HashMap<>();
	private final StatisticHolderSupport statistics = new StatisticHolderSupport( this ).addCanvasVariables();

	protected CanvasItemImpl( String id, String label )
	{
		this.id = id;
		this.label = label;
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	@Override
	public void setLabel( String label )
	{
		this.label = label;
	}

	@Override
	public Collection<ComponentItemImpl> getComponents()
	{
		return new ArrayList<>( components );
	}

	@Override
	public Collection<ConnectionImpl> getConnections()
	{
		return new ArrayList<>( connections );
	}

	/** Null when absent. */
	public ComponentItemImpl getComponentById( String componentId )
	{
		for( ComponentItemImpl component : components )
			if( component.getId().equals( componentId ) )
				return component;
		return null;
	}

	public void addComponent( ComponentItemImpl component )
	{
		components.add( component );
	}

	/** Removes the component and every connection touching it. */
	public void removeComponent( ComponentItemImpl component )
	{
		components.remove( component );
		connections.removeIf( c -> c.getOutputTerminal().getTerminalHolder() == component
				|| c.getInputTerminal().getTerminalHolder() == component );
	}

	public void addConnection( ConnectionImpl connection )
	{
		connections.add( connection );
	}

	public void clearConnections()
	{
		connections.clear();
	}

	@Override
	public Collection<StatisticVariableImpl> getStatisticVariables()
	{
		return statistics.getVariables();
	}

	@Override
	public StatisticVariableImpl getStatisticVariable( String variableLabel )
	{
		return statistics.get( variableLabel );
	}

	public StatisticHolderSupport getStatistics()
	{
		return statistics;
	}

	@Override
	public synchronized <T extends Addon> T getAddon( Class<T> type )
	{
		Addon addon = addons.get( type );
		if( addon == null )
		{
			addon = createAddon( type );
			addons.put( type, addon );
		}
		return type.cast( addon );
	}

	protected Addon createAddon( Class<?> type )
	{
		if( type == AssertionAddon.class )
			return new AssertionAddonImpl();
		throw new IllegalArgumentException( "No addon " + type.getName() + " on " + label );
	}

	@Override
	public String toString()
	{
		return label;
	}
}
