/*
 * Shows and edits the schedule of one scenario. When the user changes a control, it posts an
 * asynchronous update command carrying the scenario, a property name from the constants below and
 * the new value; nothing is written to the scheduler here. Changes come back through the two
 * handlers. A change or update notification for this same scenario schedules a refresh on the
 * Swing event thread, which re-reads the scheduler and sets every control from it. The constructor
 * fills the controls from the scheduler once, and after that they follow the notifications.
 */
package com.welvitro.loadui.view.inspectors;

import com.eviware.loadui.api.events.command.scheduler.SchedulerPropertyUpdateCommand;
import com.eviware.loadui.api.events.notify.scheduler.SchedulerPropertyChangeNotification;
import com.eviware.loadui.api.events.notify.scheduler.SchedulerUpdateNotification;
import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.loadui.ui.view.parts.LoadUIDropDownSelector;
import com.eviware.loadui.ui.view.parts.LoadUIOnOffDropDownSelector;
import com.eviware.loadui.ui.view.parts.LongPropertyPicker;
import com.eviware.loadui.ui.view.scheduler.SchedulerLongPropertyPicker;
import com.eviware.loadui.ui.view.scheduler.SchedulerTimeEditor;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.ScenarioScheduler;
import com.welvitro.load.facade.ScenarioScheduler.SchedulerTimeUnit;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;

/**
 * Inspector of a scenario's schedule: default mode (start with the test, run for its duration),
 * start and duration, their time unit, and single run. Each change posts a
 * {@link SchedulerPropertyUpdateCommand}; the controls follow the schedule notifications of the
 * scenario.
 */
public class SchedulerInspector extends LoadUIInspectorPanel
{
	/**
	 * The posted commands carry these property names, and the on/off rows also build their message
	 * keys from them, e.g. "SchedulerInspector.singleRun".
	 */
	public static final String DEFAULT_MODE = "defaultMode";
	public static final String SINGLE_RUN = "singleRun";
	public static final String START_AT = "startAt";
	public static final String DURATION = "duration";
	public static final String TIME_UNIT = "timeUnit";

	private static final MessageSupport messages = MessageSupport.getMessages( SchedulerInspector.class );

	private final ReadyApiEventBus eventBus;
	private final LoadScenario scenario;
	private final LoadUIOnOffDropDownSelector defaultMode;
	private final SchedulerLongPropertyPicker startAt;
	private final SchedulerLongPropertyPicker duration;
	private final LoadUIDropDownSelector<SchedulerTimeUnit> timeUnit;
	private final LoadUIOnOffDropDownSelector singleRun;

	public SchedulerInspector( ReadyApiEventBus eventBus, LoadUIViewFactory viewFactory, LoadTestFacade loadTestFacade,
			LoadScenario scenario, SchedulerTimeEditor schedulerTimeEditor )
	{
		super( loadTestFacade );
		this.eventBus = eventBus;
		this.scenario = scenario;
		// Read once here for the starting values; the refresh fetches the scheduler again each
		// time instead of keeping this one.
		ScenarioScheduler scheduler = scenario.getScenarioScheduler();

		addTitle( scenario.getName() );
		defaultMode = addOnOff( DEFAULT_MODE, scheduler.isDefaultMode() );
		// Both pickers get this inspector and the scenario, and the refresh later asks them to
		// show the scheduled value through showScheduled, while it sets the other controls
		// directly.
		startAt = viewFactory.createSchedulerLongPropertyPicker( loadTestFacade, scenario, this, scheduler.getStartAt(), START_AT,
				messages.get( "SchedulerInspector.startAt" ), "1", LongPropertyPicker.nonNegative( this ) );
		add( startAt, "span 2" );
		duration = viewFactory.createSchedulerLongPropertyPicker( loadTestFacade, scenario, this, scheduler.getDuration(),
				DURATION, messages.get( "SchedulerInspector.duration" ), "1", LongPropertyPicker.nonNegative( this ) );
		add( duration, "span 2" );

		// Offers every time unit, in enum declaration order.
		timeUnit = new LoadUIDropDownSelector<SchedulerTimeUnit>( Arrays.asList( SchedulerTimeUnit.values() ) );
		timeUnit.setSelectedItemSilent( scheduler.getTimeUnit() );
		// Posts the picked unit under TIME_UNIT on each selection change.
		timeUnit.addPropertyChangeListener( LoadUIDropDownSelector.SELECTED_ITEM_PROPERTY, new PropertyChangeListener()
		{
			@Override
			public void propertyChange( PropertyChangeEvent evt )
			{
				post( TIME_UNIT, timeUnit.getSelectedItem() );
			}
		} );
		addRow( messages.get( "SchedulerInspector.timeUnit" ), timeUnit );
		singleRun = addOnOff( SINGLE_RUN, scheduler.isSingleRun() );
		// Comes after every control field is set, so a refresh started by a handler finds all the
		// controls already built.
		keepOnBus( this );
	}

	/**
	 * Builds an on/off row and sets it to the given state; later selections post the on state as a
	 * Boolean under propertyName, and the same name is used to look up the row caption.
	 */
	private LoadUIOnOffDropDownSelector addOnOff( final String propertyName, boolean on )
	{
		final LoadUIOnOffDropDownSelector selector = new LoadUIOnOffDropDownSelector();
		showOnOff( selector, on );
		selector.addPropertyChangeListener( LoadUIDropDownSelector.SELECTED_ITEM_PROPERTY, new PropertyChangeListener()
		{
			@Override
			public void propertyChange( PropertyChangeEvent evt )
			{
				post( propertyName, selector.isOnState() );
			}
		} );
		addRow( messages.get( "SchedulerInspector." + propertyName ), selector );
		return selector;
	}

	private static void showOnOff( LoadUIOnOffDropDownSelector selector, boolean on )
	{
		// Item 0 stands for on and item 1 for off, so on=true selects index 0.
		selector.setSelectedItemSilent( selector.getItemAt( on ? 0 : 1 ) );
	}

	private void post( String propertyName, Object value )
	{
		// Posted asynchronously, so the command may be handled after this method returns;
		// switching single run on, for example, posts (scenario, "singleRun", true).
		eventBus.postAsync( new SchedulerPropertyUpdateCommand( scenario, propertyName, value ) );
	}

	@Handler
	public void onPropertyChange( SchedulerPropertyChangeNotification notification )
	{
		// Compared by identity: only a notification holding this very scenario object triggers a
		// refresh.
		if( notification.getScenario() == scenario )
			refreshLater();
	}

	@Handler
	public void onUpdate( SchedulerUpdateNotification notification )
	{
		// Uses the same identity filter as property changes; a whole-schedule update refreshes
		// every control the same way.
		if( notification.getScenario() == scenario )
			refreshLater();
	}

	private void refreshLater()
	{
		// Handlers may be called off the Swing event thread, so the controls are touched only
		// inside invokeLater; several notifications in a row each queue their own full refresh.
		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				ScenarioScheduler scheduler = scenario.getScenarioScheduler();
				showOnOff( defaultMode, scheduler.isDefaultMode() );
				startAt.showScheduled();
				duration.showScheduled();
				timeUnit.setSelectedItemSilent( scheduler.getTimeUnit() );
				showOnOff( singleRun, scheduler.isSingleRun() );
			}
		} );
	}
}
