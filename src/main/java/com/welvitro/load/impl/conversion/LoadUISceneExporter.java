/*
 * Builds the component tree for a scenario's scene. The root is a generator of the profile's type,
 * carrying each non-null profile value and five schedule properties. The chain built from the
 * scenario's targets and loops is added as its child. The schedule property names are public
 * because the scenario reads the same names back from the generator when it is loaded, so the two
 * sides must stay in step.
 */
package com.welvitro.load.impl.conversion;

import com.eviware.loadui.api.model.ComponentBlueprint;
import com.eviware.loadui.impl.projects.ComponentBuilder;
import com.welvitro.load.facade.LoadProfile;
import com.welvitro.load.facade.LoadProfileType;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.ScenarioScheduler;
import com.welvitro.load.facade.impl.LoadUIProfileRegistry;

import java.util.Map;

/**
 * Turns a scenario into the component chain of its scene: the profile's generator, carrying the
 * profile values and the schedule, followed by the targets and loops.
 */
public class LoadUISceneExporter
{
	public static final String SCHEDULE_DEFAULT_MODE = "scheduleDefaultMode";
	public static final String SCHEDULE_SINGLE_RUN = "scheduleSingleRun";
	public static final String SCHEDULE_START_AT = "scheduleStartAt";
	public static final String SCHEDULE_DURATION = "scheduleDuration";
	public static final String SCHEDULE_TIME_UNIT = "scheduleTimeUnit";

	public ComponentBuilder buildScene( LoadScenario scenario )
	{
		LoadProfile profile = scenario.getLoadProfile();
		// With no profile the registry's default type is used, and the generator then gets only
		// the schedule properties, with no profile values or referencer.
		LoadProfileType type = profile == null ? LoadUIProfileRegistry.getDefaultProfileType() : profile.getType();
		ComponentBuilder builder = ComponentBuilder.create().type( type.getComponentType() ).nameComponent( type.getName() );
		if( profile != null )
		{
			// Null values are skipped because their class cannot be taken; each property is typed
			// by the runtime class of its value, so an Integer value is written as Integer.
			for( Map.Entry<String, Object> entry : profile.getValues().entrySet() )
				if( entry.getValue() != null )
					builder.property( entry.getKey(), entry.getValue().getClass(), entry.getValue() );
			if( profile instanceof ComponentBuilder.ComponentReferencer )
				builder.useComponentReferencer( ( ComponentBuilder.ComponentReferencer )profile );
		}

		ScenarioScheduler scheduler = scenario.getScenarioScheduler();
		// Schedule properties are written on every build, even in default mode, so that
		// readGenerator in the scenario finds them again on the next load.
		builder.property( SCHEDULE_DEFAULT_MODE, Boolean.class, scheduler.isDefaultMode() )
				.property( SCHEDULE_SINGLE_RUN, Boolean.class, scheduler.isSingleRun() )
				.property( SCHEDULE_START_AT, Long.class, scheduler.getStartAt() )
				.property( SCHEDULE_DURATION, Long.class, scheduler.getDuration() )
				.property( SCHEDULE_TIME_UNIT, String.class, scheduler.getTimeUnit().name() );
		// The engine stops a scene at its time limit: a schedule with its own length sets it.
		if( scheduler.definesDuration() )
			scenario.getSceneItem().setLimit( "Time", scheduler.getDurationMillis() );

		// When no chain is built, the generator is returned without a child.
		ComponentBlueprint chain = new LoopDescriptorConstuctor( scenario.getLoadTargets(), scenario.getFlowContols() )
				.generateWorkflowBlueprints();
		if( chain != null )
			builder.child( chain );
		return builder;
	}
}
