/* Stand-in for the load engine's project: scenes, agents with their scene assignments, properties, addons and statistics page. */
package com.eviware.loadui.impl.model;

import com.eviware.loadui.api.model.Addon;
import com.eviware.loadui.api.model.AgentItem;
import com.eviware.loadui.api.model.ProjectItem;
import com.eviware.loadui.api.model.SceneItem;
import com.eviware.loadui.impl.statistics.StatisticPageImpl;
import com.eviware.loadui.pro.api.monitoring.ServerAddon;
import com.eviware.loadui.pro.impl.monitoring.ServerAddonImpl;
import com.welvitro.load.facade.LoadDistributionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class ProjectItemImpl extends CanvasItemImpl implements ProjectItem
{
	private final List<SceneItemImpl> scenes = new CopyOnWriteArrayList<>();
	private final List<AgentItem> agents = new CopyOnWriteArrayList<>();
	private final Map<SceneItem, Set<AgentItem>> assignments = new ConcurrentHashMap<>();
	private final Map<String, PropertyImpl<?>> properties = new ConcurrentHashMap<>();
	private final StatisticPageImpl statisticsPage = new StatisticPageImpl();
	private volatile SceneItem.RemoteMode remoteMode = SceneItem.RemoteMode.LOCAL;
	private volatile LoadDistributionType loadDistributionType = LoadDistributionType.Relative;

	public ProjectItemImpl( String id, String label )
	{
		super( id, label );
	}

	public static String newId()
	{
		return UUID.randomUUID().toString();
	}

	@Override
	public ProjectItemImpl getProject()
	{
		return this;
	}

	@Override
	public ProjectItemImpl getCanvas()
	{
		return this;
	}

	@Override
	public SceneItemImpl createScene( String label )
	{
		return addScene( new SceneItemImpl( this, newId(), label ) );
	}

	public SceneItemImpl addScene( SceneItemImpl scene )
	{
		scenes.add( scene );
		return scene;
	}

	void removeScene( SceneItemImpl scene )
	{
		scenes.remove( scene );
		assignments.remove( scene );
	}

	@Override
	public List<SceneItemImpl> getChildren()
	{
		return new ArrayList<>( scenes );
	}

	@Override
	public AgentItem addNewLoadUIAgent( String name, String hostName )
	{
		return addAgent( new AgentItemImpl( this, newId(), name, hostName ) );
	}

	public AgentItem addAgent( AgentItem agent )
	{
		agents.add( agent );
		return agent;
	}

	@Override
	public Collection<AgentItem> getLoadUIAgentList()
	{
		return new ArrayList<>( agents );
	}

	@Override
	public void removeLoadUIAgent( AgentItem agent )
	{
		agents.remove( agent );
		for( Set<AgentItem> assigned : assignments.values() )
			assigned.remove( agent );
	}

	@Override
	public Collection<AgentItem> getAgentsAssignedTo( SceneItem scene )
	{
		return new ArrayList<>( assignments.getOrDefault( scene, Collections.emptySet() ) );
	}

	@Override
	public void assignScene( SceneItem scene, AgentItem agent )
	{
		assignments.computeIfAbsent( scene, s -> new CopyOnWriteArraySet<>() ).add( agent );
	}

	@Override
	public void unassignScene( SceneItem scene, AgentItem agent )
	{
		Set<AgentItem> assigned = assignments.get( scene );
		if( assigned != null )
			assigned.remove( agent );
	}

	@Override
	public SceneItem.RemoteMode getRemoteMode()
	{
		return remoteMode;
	}

	@Override
	public void setRemoteMode( SceneItem.RemoteMode mode )
	{
		remoteMode = mode;
	}

	@Override
	public LoadDistributionType getLoadDistributionType()
	{
		return loadDistributionType;
	}

	@Override
	public void setLoadDistributionType( LoadDistributionType type )
	{
		loadDistributionType = type;
	}

	@Override
	public PropertyImpl<?> getProperty( String name )
	{
		return properties.get( name );
	}

	public Collection<PropertyImpl<?>> getProperties()
	{
		return new ArrayList<>( properties.values() );
	}

	/** Sets (creating it typed by the value) a project property; true when the value changed. */
	public boolean setProperty( String name, Object value )
	{
		Class<?> type = value == null ? Object.class : value.getClass();
		PropertyImpl<?> property = properties.computeIfAbsent( name, key -> new PropertyImpl<>( key, type, null ) );
		Object old = property.getValue();
		property.setValue( value );
		return old == null ? property.getValue() != null : !old.equals( property.getValue() );
	}

	@Override
	public StatisticPageImpl getStatisticsPage()
	{
		return statisticsPage;
	}

	@Override
	protected Addon createAddon( Class<?> type )
	{
		return type == ServerAddon.class ? new ServerAddonImpl() : super.createAddon( type );
	}

	@Override
	public void delete()
	{
		ProjectStore.remove( getId() );
	}
}
