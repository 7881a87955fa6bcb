/*
 * Shows a drop-down of all LoadDistributionType values, starting at the project's current type. A
 * user pick is sent to the project through the event bus rather than applied to the project
 * directly. The panel registers itself on the bus in the constructor so that its @Handler method
 * receives property notifications, and release must be called to unregister it. Values coming from
 * notifications are applied on the Swing thread through the selector's silent setter.
 */
package com.welvitro.loadui.view;

import com.eviware.loadui.api.events.command.project.ProjectPropertyUpdateCommand;
import com.eviware.loadui.api.events.notify.project.ProjectPropertyChangeNotification;
import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.loadui.ui.view.parts.LoadUIDropDownSelector;
import com.welvitro.load.facade.LoadDistributionType;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

/**
 * Picks how the load is split across the scenarios of a test. A pick posts a
 * {@link ProjectPropertyUpdateCommand} "loadDistributionType"; the picker follows
 * {@link ProjectPropertyChangeNotification}s without firing.
 */
public class LoadUILoadDistributionSelectionPanel extends JPanel
{
	public static final String LOAD_DISTRIBUTION_TYPE_PROPERTY = "loadDistributionType";

	private final ReadyApiEventBus eventBus;
	private final LoadTestFacade loadTestFacade;
	private final LoadUIDropDownSelector<LoadDistributionType> typeSelector;

	public LoadUILoadDistributionSelectionPanel( ReadyApiEventBus eventBus, LoadUIViewFactory viewFactory,
			final LoadTestFacade loadTestFacade )
	{
		super( new MigLayout( "ins 0", "[]", "[]" ) );
		this.eventBus = eventBus;
		this.loadTestFacade = loadTestFacade;

		typeSelector = new LoadUIDropDownSelector<LoadDistributionType>( Arrays.asList( LoadDistributionType.values() ) );
		// Set silently so that building the panel does not post an update for a value the project
		// already has.
		typeSelector.setSelectedItemSilent( loadTestFacade.getProjectItem().getLoadDistributionType() );
		typeSelector.addPropertyChangeListener( LoadUIDropDownSelector.SELECTED_ITEM_PROPERTY, new PropertyChangeListener()
		{
			@Override
			public void propertyChange( PropertyChangeEvent evt )
			{
				// Null selections are not posted, so clearing the picker leaves the project
				// unchanged.
				if( evt.getNewValue() != null )
					LoadUILoadDistributionSelectionPanel.this.eventBus.postAsync( new ProjectPropertyUpdateCommand(
							loadTestFacade.getProjectItem(), LOAD_DISTRIBUTION_TYPE_PROPERTY, evt.getNewValue() ) );
			}
		} );
		add( typeSelector );

		eventBus.register( this );
	}

	public LoadDistributionType getSelectedType()
	{
		return typeSelector.getSelectedItem();
	}

	public void setSelectedType( LoadDistributionType type )
	{
		// Uses the selector's ordinary setter, unlike the constructor and the notification
		// handler, which both use the silent one.
		typeSelector.setSelectedItem( type );
	}

	@Handler
	public void onProjectPropertyChange( final ProjectPropertyChangeNotification notification )
	{
		// Notifications for other projects, or for other properties, are ignored. The value shown
		// is then reread from the project rather than taken from the notification.
		if( notification.getProjectItem() == null || !loadTestFacade.isMyProject( notification.getProjectItem().getId() )
				|| !LOAD_DISTRIBUTION_TYPE_PROPERTY.equals( notification.getPropertyName() ) )
			return;
		// The bus may call this handler off the Swing thread, so the selector is touched only
		// inside invokeLater.
		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				typeSelector.setSelectedItemSilent( loadTestFacade.getProjectItem().getLoadDistributionType() );
			}
		} );
	}

	public void release()
	{
		eventBus.unregister( this );
	}
}
