/*
 * Sends a committed number to the scenario's scheduler as commands on the event bus and reads the
 * shown number back from that scheduler. The bus, the property name and the display come from the
 * superclass.
 */
package com.eviware.loadui.ui.view.scheduler;

import com.eviware.loadui.api.events.command.scheduler.SchedulerPropertyUpdateCommand;
import com.eviware.loadui.ui.view.parts.LongPropertyPicker;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.ScenarioScheduler;
import com.welvitro.loadui.view.inspectors.SchedulerInspector;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import groovy.lang.Closure;

/**
 * Picker of a numeric schedule value ("startAt" or "duration", in the schedule's time unit): a
 * committed value posts a {@link SchedulerPropertyUpdateCommand}, preceded by one that leaves the
 * default mode, since only a schedule out of it has its own start and duration.
 */
public class SchedulerLongPropertyPicker extends LongPropertyPicker
{
	/**
	 * The scenario whose scheduler is read for display and is named in every posted command.
	 */
	private final LoadScenario scenario;

	public SchedulerLongPropertyPicker( ReadyApiEventBus eventBus, LoadTestFacade loadTestFacade, LoadScenario scenario,
			SchedulerInspector schedulerInspector, long value, String propertyName, String caption, String step,
			Closure validation )
	{
		super( eventBus, value, propertyName, caption, validation );
		this.scenario = scenario;
	}

	@Override
	protected void post( long newValue )
	{
		// The mode is checked at commit time. The leave-default command is therefore queued only
		// while the scheduler still reports default mode, and always before the value's own
		// command.
		if( scenario.getScenarioScheduler().isDefaultMode() )
			eventBus.postAsync( new SchedulerPropertyUpdateCommand( scenario, SchedulerInspector.DEFAULT_MODE, false ) );
		eventBus.postAsync( new SchedulerPropertyUpdateCommand( scenario, propertyName, newValue ) );
	}

	/**
	 * Shows the scheduler's current value.
	 */
	public void showScheduled()
	{
		ScenarioScheduler scheduler = scenario.getScenarioScheduler();
		// Any property name other than START_AT shows the duration, so "duration" reads
		// getDuration().
		showValue( SchedulerInspector.START_AT.equals( propertyName ) ? scheduler.getStartAt() : scheduler.getDuration() );
	}
}
