/*
 * Builds a summary from the facade at construction time, plus one on/off selector whose changes
 * are posted to the project through the event bus as the stopOnFailure property. Nothing is
 * refreshed afterwards, so the inspector shows the state at the moment it was built. The static
 * formatDuration method is also used by ScenarioInspector.
 */
package com.welvitro.loadui.view.inspectors;

import com.eviware.loadui.api.events.command.project.ProjectPropertyUpdateCommand;
import com.eviware.loadui.api.property.Property;
import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.loadui.ui.view.parts.LoadUIDropDownSelector;
import com.eviware.loadui.ui.view.parts.LoadUIOnOffDropDownSelector;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.load.facade.AssertionOwner;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.license.api.LicenseManagerService;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Inspector of the load test as a whole: title, scenario count, run length, test-level assertions
 * and whether the test stops on the first failure.
 */
public class LoadTestInspector extends LoadUIInspectorPanel
{
	public static final String STOP_ON_FAILURE_PROPERTY = "stopOnFailure";

	private static final MessageSupport messages = MessageSupport.getMessages( LoadTestInspector.class );

	public LoadTestInspector( LoadUIViewFactory viewFactory, LicenseManagerService licenseManagerService,
			final ReadyApiEventBus eventBus, final LoadTestFacade loadTestFacade )
	{
		super( loadTestFacade );

		addTitle( loadTestFacade.getTitle() );
		addRow( messages.get( "LoadTestInspector.Scenarios" ), String.valueOf( loadTestFacade.getScenarios().size() ) );
		addRow( messages.get( "LoadTestInspector.Duration" ), formatDuration( loadTestFacade.getDuration() ) );

		final LoadUIOnOffDropDownSelector stopOnFailure = new LoadUIOnOffDropDownSelector();
		Property<?> stopProperty = loadTestFacade.getProjectItem().getProperty( STOP_ON_FAILURE_PROPERTY );
		// A missing property or a null value leaves the selector at its own default; any value
		// other than Boolean.TRUE shows as OFF.
		if( stopProperty != null && stopProperty.getValue() != null )
			stopOnFailure.setSelectedItemSilent( Boolean.TRUE.equals( stopProperty.getValue() ) ? "ON" : "OFF" );
		stopOnFailure.addPropertyChangeListener( LoadUIDropDownSelector.SELECTED_ITEM_PROPERTY, new PropertyChangeListener()
		{
			@Override
			public void propertyChange( PropertyChangeEvent evt )
			{
				// Sends isOnState() rather than the selected item, so the property receives the
				// on/off state and not the displayed text.
				eventBus.postAsync( new ProjectPropertyUpdateCommand( loadTestFacade.getProjectItem(), STOP_ON_FAILURE_PROPERTY,
						stopOnFailure.isOnState() ) );
			}
		} );
		addRow( messages.get( "LoadTestInspector.StopOnFailure" ), stopOnFailure );

		// An owner with both parts null asks for the test-level assertions, whereas
		// ScenarioInspector passes an owner carrying a scenario id.
		addAssertions( loadTestFacade.getAssertions( new AssertionOwner( null, null ) ) );
	}

	/**
	 * A run length in ms as h:mm:ss, or the "unlimited" text for 0.
	 */
	static String formatDuration( long millis )
	{
		// Negative values also get the unlimited text.
		if( millis <= 0 )
			return messages.get( "LoadTestInspector.Unlimited" );
		long seconds = millis / 1000;
		// Example: 3725000 ms is 3725 s, shown as 1:02:05. Hours do not wrap, so 90000000 ms shows
		// as 25:00:00, and leftover milliseconds below a second are dropped.
		return String.format( "%d:%02d:%02d", seconds / 3600, ( seconds / 60 ) % 60, seconds % 60 );
	}
}
