/*
 * Offers a drop-down to choose whether the whole load test is driven by virtual users or by rate.
 * Choosing a type swaps every scenario of the other type to the fixed profile of the chosen type.
 * Each swap is also posted on the event bus as a ProfileUpdateCommand. Bus notifications keep the
 * drop-down in step: type updates set it silently, and test start and stop turn it off and on
 * through the Swing event thread. The panel registers on the bus at construction, and release()
 * must be called to unregister it.
 */
package com.welvitro.loadui.view.test.tabs.parts;

import com.eviware.loadui.api.events.command.profile.ProfileUpdateCommand;
import com.eviware.loadui.api.events.notify.test.LoadGeneratorTypeUpdate;
import com.eviware.loadui.api.events.notify.test.TestStartedNotification;
import com.eviware.loadui.api.events.notify.test.TestStoppedNotification;
import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.loadui.ui.view.parts.ItemViewDetailsAdapter;
import com.eviware.loadui.ui.view.parts.LoadUIDropDownSelector;
import com.welvitro.load.facade.LoadGeneratorType;
import com.welvitro.load.facade.LoadProfile;
import com.welvitro.load.facade.LoadProfileType;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.impl.LoadUIProfileRegistry;
import com.welvitro.load.facade.impl.profiles.FixedRateProfileType;
import com.welvitro.load.facade.impl.profiles.FixedVUProfileType;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

/**
 * Picks the load type of the whole test: virtual users or rate. A pick gives every scenario of
 * another type the fixed profile of the picked type (posting a {@link ProfileUpdateCommand}); the
 * picker follows {@link LoadGeneratorTypeUpdate}s without firing and is off while the test runs.
 */
public class LoadUILoadTypeSelectionPanel extends JPanel
{
	private final ReadyApiEventBus eventBus;
	private final LoadTestFacade loadTestFacade;
	private final LoadUIDropDownSelector<LoadGeneratorType> typeSelector;

	public LoadUILoadTypeSelectionPanel( ReadyApiEventBus eventBus, LoadTestFacade loadTestFacade, LoadUIViewFactory viewFactory,
			LoadUIProfileRegistry profileRegistry )
	{
		// A zero-inset single cell that holds only the drop-down.
		super( new MigLayout( "ins 0", "[]", "[]" ) );
		this.eventBus = eventBus;
		this.loadTestFacade = loadTestFacade;

		// Only the two generator types are offered, virtual users first.
		typeSelector = new LoadUIDropDownSelector<LoadGeneratorType>( Arrays.asList( LoadGeneratorType.VUS, LoadGeneratorType.RATE ),
				new ItemViewDetailsAdapter<LoadGeneratorType>()
				{
					@Override
					public String popupItemText( LoadGeneratorType item )
					{
						// A null item shows as empty text in the popup.
						return item == null ? "" : item.getSimpleLabel();
					}

					@Override
					public String buttonItemText( LoadGeneratorType item )
					{
						// A null item shows as a single space on the button, unlike the empty
						// popup text.
						return item == null ? " " : item.getSimpleLabel();
					}
				} );
		// The initial pick follows the first scenario's type and is set silently, so opening the
		// panel changes no profile; with no scenarios nothing is selected.
		if( !loadTestFacade.getScenarios().isEmpty() )
			typeSelector.setSelectedItemSilent( generatorTypeOf( loadTestFacade.getScenarios().get( 0 ) ) );
		// Starts disabled if the test is already running.
		typeSelector.setEnabled( !loadTestFacade.isRunning() );
		typeSelector.addPropertyChangeListener( LoadUIDropDownSelector.SELECTED_ITEM_PROPERTY, new PropertyChangeListener()
		{
			@Override
			public void propertyChange( PropertyChangeEvent evt )
			{
				onTypeSelected( ( LoadGeneratorType )evt.getNewValue() );
			}
		} );
		add( typeSelector );

		// Registered only after the selector exists, so handlers always find it built.
		eventBus.register( this );
	}

	public LoadGeneratorType getSelectedType()
	{
		return typeSelector.getSelectedItem();
	}

	public void setSelectedType( LoadGeneratorType type )
	{
		// Goes through setSelectedItem, not the silent setter that the constructor and the bus
		// handler use.
		typeSelector.setSelectedItem( type );
	}

	private void onTypeSelected( LoadGeneratorType type )
	{
		// A null pick or a running test changes no profile, although the drop-down keeps showing
		// the new pick.
		if( type == null || loadTestFacade.isRunning() )
			return;

		// RATE maps to a fixed-rate profile; any other type maps to a fixed virtual-user profile.
		LoadProfileType profileType = type == LoadGeneratorType.RATE ? new FixedRateProfileType() : new FixedVUProfileType();
		for( LoadScenario scenario : loadTestFacade.getScenarios() )
		{
			// Scenarios already of the chosen type keep their current profile and settings.
			if( generatorTypeOf( scenario ) == type )
				continue;
			LoadProfile profile = profileType.createLoadProfile( scenario );
			// The profile is set on the local scenario before the command is posted, so the facade
			// shows the new profile at once.
			scenario.setLoadProfile( profile );
			// The command is addressed by the scenario's scene item id and carries the same
			// profile object that was set locally.
			eventBus.postAsync( new ProfileUpdateCommand( scenario.getSceneItem().getId(), profile ) );
		}
	}

	private static LoadGeneratorType generatorTypeOf( LoadScenario scenario )
	{
		return scenario.getLoadProfile().getType().getLoadGeneratorType();
	}

	@Handler
	public void onLoadGeneratorTypeUpdate( final LoadGeneratorTypeUpdate update )
	{
		// Updates without a canvas, or for another project, are ignored.
		if( update.getCanvas() == null || !loadTestFacade.isMyProject( update.getCanvas().getId() ) )
			return;
		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				// Set silently so that following an update does not re-run onTypeSelected and post
				// the change again.
				typeSelector.setSelectedItemSilent( update.getLoadGeneratorType() );
			}
		} );
	}

	@Handler
	public void onTestStarted( TestStartedNotification notification )
	{
		// A start is matched on the canvas item id, a stop on the source item id.
		if( loadTestFacade.isMySceneItem( notification.getCanvasItemId() ) )
			setSelectorEnabled( false );
	}

	@Handler
	public void onTestStopped( TestStoppedNotification notification )
	{
		if( loadTestFacade.isMySceneItem( notification.getSourceItemId() ) )
			setSelectorEnabled( true );
	}

	private void setSelectorEnabled( final boolean enabled )
	{
		// Queued onto the Swing event thread because bus handlers may run on other threads.
		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				typeSelector.setEnabled( enabled );
			}
		} );
	}

	public void release()
	{
		eventBus.unregister( this );
	}
}
