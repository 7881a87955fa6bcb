/* Stand-in for the load engine's project: scenes, agents and their assignments, addons and statistics page. */
package com.eviware.loadui.api.model;

import com.eviware.loadui.api.property.Property;
import com.eviware.loadui.api.statistics.model.StatisticPage;
import com.welvitro.load.facade.LoadDistributionType;

import java.util.Collection;

public interface ProjectItem extends CanvasItem
{
	SceneItem createScene( String label );

	/** A snapshot, in creation order. */
	Collection<? extends SceneItem> getChildren();

	AgentItem addNewLoadUIAgent( String name, String hostName );

	/** A snapshot, in creation order. */
	Collection<AgentItem> getLoadUIAgentList();

	void removeLoadUIAgent( AgentItem agent );

	Collection<? extends AgentItem> getAgentsAssignedTo( SceneItem scene );

	void assignScene( SceneItem scene, AgentItem agent );

	void unassignScene( SceneItem scene, AgentItem agent );

	SceneItem.RemoteMode getRemoteMode();

	void setRemoteMode( SceneItem.RemoteMode mode );

	LoadDistributionType getLoadDistributionType();

	void setLoadDistributionType( LoadDistributionType type );

	/** A project-level property set through ProjectBuilder.updateProjectProperty; null when never set. */
	Property<?> getProperty( String name );

	/** The project itself. */
	CanvasItem getCanvas();

	StatisticPage getStatisticsPage();
}
