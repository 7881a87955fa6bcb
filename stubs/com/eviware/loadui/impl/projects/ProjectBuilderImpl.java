/* Stand-in for the load engine's project builder: builds scene components and connections from blueprints, applies property updates. */
package com.eviware.loadui.impl.projects;

import com.eviware.loadui.api.events.command.profile.ProfilePropertyUpdateCommand;
import com.eviware.loadui.api.events.command.project.ProjectPropertyUpdateCommand;
import com.eviware.loadui.api.events.command.scenario.LoadScenarioUpdateCommand;
import com.eviware.loadui.api.events.notify.scenario.LoadUIScenarioUpdateNotification;
import com.eviware.loadui.api.model.ComponentBlueprint;
import com.eviware.loadui.api.model.ComponentItem;
import com.eviware.loadui.api.model.ProjectBuilder;
import com.eviware.loadui.api.model.SceneItem;
import com.eviware.loadui.impl.model.CanvasItemImpl;
import com.eviware.loadui.impl.model.ComponentItemImpl;
import com.eviware.loadui.impl.model.ConnectionImpl;
import com.eviware.loadui.impl.model.ProjectItemImpl;
import com.eviware.loadui.impl.model.PropertyImpl;
import com.eviware.loadui.impl.model.TerminalImpl;
import com.google.inject.Singleton;
import com.welvitro.load.facade.LoadDistributionType;
import com.welvitro.ready.core.EventBus;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * A chain runs generator "output" -> first component's "input", each component's "output" to the
 * next one's "input". A loop's "loop" terminal leads into its first body element, the body
 * elements follow each other, the last one leads back to the loop's "input", and its "exit"
 * terminal leads to the loop's child.
 */
@Singleton
public class ProjectBuilderImpl implements ProjectBuilder
{
	@Override
	public synchronized void buildOrUpdateComponentChain( SceneItem scene, ComponentBlueprint blueprint )
	{
		CanvasItemImpl canvas = ( CanvasItemImpl )scene;
		Set<ComponentItemImpl> used = new HashSet<>();
		canvas.clearConnections();
		if( blueprint != null )
			build( canvas, blueprint, used );
		for( ComponentItemImpl component : canvas.getComponents() )
			if( !used.contains( component ) )
				canvas.removeComponent( component );
	}

	/** Builds the chain starting at the blueprint: its first component and the terminal the chain leaves by. */
	private Built build( CanvasItemImpl canvas, ComponentBlueprint blueprint, Set<ComponentItemImpl> used )
	{
		ComponentItemImpl component = resolve( canvas, blueprint );
		used.add( component );
		boolean loop = component.getTerminalByName( ComponentItemImpl.EXIT ) != null;
		TerminalImpl tail = component.getTerminalByName( loop ? ComponentItemImpl.EXIT : ComponentItemImpl.OUTPUT );
		if( loop && !blueprint.getSubChains().isEmpty() )
		{
			TerminalImpl previous = component.getTerminalByName( ComponentItemImpl.LOOP );
			for( ComponentBlueprint element : blueprint.getSubChains() )
				previous = connect( canvas, previous, build( canvas, element, used ) );
			canvas.addConnection( new ConnectionImpl( previous, component.getTerminalByName( ComponentItemImpl.INPUT ) ) );
		}
		if( blueprint.getChild() != null )
			tail = connect( canvas, tail, build( canvas, blueprint.getChild(), used ) );
		return new Built( component, tail );
	}

	private static TerminalImpl connect( CanvasItemImpl canvas, TerminalImpl from, Built built )
	{
		canvas.addConnection( new ConnectionImpl( from, built.first().getTerminalByName( ComponentItemImpl.INPUT ) ) );
		return built.tail();
	}

	private record Built( ComponentItemImpl first, TerminalImpl tail )
	{
	}

	/** Reuses the referenced component when the scene still has it with the same type, else creates one. */
	private static ComponentItemImpl resolve( CanvasItemImpl canvas, ComponentBlueprint blueprint )
	{
		ComponentBuilder.ComponentReferencer referencer = blueprint.getReferencer();
		String id = referencer == null ? null : referencer.getComponentId();
		ComponentItemImpl component = id == null || id.isEmpty() ? null : canvas.getComponentById( id );
		if( component == null || component.getComponentType() != blueprint.getType() )
		{
			component = new ComponentItemImpl( canvas, ProjectItemImpl.newId(), blueprint.getType(),
					blueprint.getType().getName() );
			canvas.addComponent( component );
		}
		if( blueprint.getLabel() != null )
			component.setLabel( blueprint.getLabel() );
		for( ComponentBlueprint.PropertyDescriptor property : blueprint.getProperties() )
			component.createProperty( property.name, property.type ).setValue( property.value );
		if( referencer != null )
			referencer.setComponentId( component.getId() );
		return component;
	}

	@Override
	public boolean updateLoadProfileProperty( ProfilePropertyUpdateCommand command, ComponentItem generator )
	{
		if( !( generator instanceof ComponentItemImpl ) )
			throw new IllegalArgumentException( "No generator component for " + command.getPropertyName() );
		Object value = command.getNewValue();
		PropertyImpl<?> property = ( ( ComponentItemImpl )generator ).getProperty( command.getPropertyName() );
		if( property == null )
		{
			Class<?> type = value == null ? Object.class : value.getClass();
			property = ( PropertyImpl<?> )( ( ComponentItemImpl )generator ).createProperty( command.getPropertyName(), type );
		}
		Object old = property.getValue();
		property.setValue( value );
		return !Objects.equals( old, property.getValue() );
	}

	@Override
	public boolean updateProjectProperty( ProjectPropertyUpdateCommand command )
	{
		ProjectItemImpl project = ( ProjectItemImpl )command.getProjectItem();
		if( "loadDistributionType".equals( command.getPropertyName() ) )
		{
			LoadDistributionType type = ( LoadDistributionType )PropertyImpl.convert( command.getNewValue(),
					LoadDistributionType.class );
			if( type == null )
				throw new IllegalArgumentException( "No load distribution type" );
			boolean changed = type != project.getLoadDistributionType();
			project.setLoadDistributionType( type );
			return changed;
		}
		return project.setProperty( command.getPropertyName(), command.getNewValue() );
	}

	/**
	 * "name" relabels the scene (and posts LoadUIScenarioUpdateNotification "label"); "remoteMode" sets its mode,
	 * "loadShare" its share.
	 */
	@Override
	public void updateScenarioProperty( LoadScenarioUpdateCommand command, SceneItem scene )
	{
		Object value = command.getNewValue();
		if( "name".equals( command.getPropertyName() ) && value != null && !value.equals( scene.getLabel() ) )
		{
			scene.setLabel( value.toString() );
			EventBus.getEventBus().postAsync( new LoadUIScenarioUpdateNotification( scene.getProject().getId(),
					scene.getId(), "label", scene.getLabel() ) );
		}
		else if( "remoteMode".equals( command.getPropertyName() ) )
			scene.setRemoteMode( ( SceneItem.RemoteMode )PropertyImpl.convert( value, SceneItem.RemoteMode.class ) );
		else if( "loadShare".equals( command.getPropertyName() ) )
			scene.setLoadShare( ( Long )PropertyImpl.convert( value, Long.class ) );
	}
}
