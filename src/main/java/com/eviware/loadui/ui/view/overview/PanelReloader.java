/*
 * Calls reload on a Reloadable whenever the project or its load tests change. Triggers are any
 * project property change, load tests being added or removed, a rename of any tracked load test,
 * and event-bus notifications for a stopped test, a profile update, and a scenario being created
 * or deleted. An observable list mirrors the project's load tests, and its change listener
 * attaches and detaches the name listeners. The constructor registers with the project and the
 * event bus, and release undoes all of it.
 */
package com.eviware.loadui.ui.view.overview;

import com.eviware.loadui.api.events.notify.profile.ProfileUpdateNotification;
import com.eviware.loadui.api.events.notify.scenario.LoadScenarioCreatedNotification;
import com.eviware.loadui.api.events.notify.scenario.LoadScenarioDeletedNotification;
import com.eviware.loadui.api.events.notify.test.TestStoppedNotification;
import com.eviware.loadui.ui.view.ProjectWrapper;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.ui.Reloadable;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import net.engio.mbassy.listener.Handler;

class PanelReloader extends ProjectListenerAdapter implements PropertyChangeListener
{
	/**
	 * Mirrors add/remove changes of loadTests into name-property listeners on each test.
	 */
	private final ListChangeListener<ModelItem> nameChangeListenerAdder =
			new ListChangeListener<ModelItem>()
			{
				@Override
				public void onChanged( Change<? extends ModelItem> change )
				{
					while( change.next() )
					{
						// Permutations and updates leave membership unchanged, so only real
						// additions and removals touch listeners.
						if( !( change.wasPermutated() || change.wasUpdated() ) )
						{
							for( ModelItem item : change.getAddedSubList() )
								item.addPropertyChangeListener( ModelItem.NAME_PROPERTY, PanelReloader.this );

							for( ModelItem item : change.getRemoved() )
								item.removePropertyChangeListener( ModelItem.NAME_PROPERTY, PanelReloader.this );
						}
					}
				}
			};
	private final ReadyApiEventBus eventBus;
	private Reloadable reloadable;
	private final ObservableList<LoadTestModelItem> loadTests;
	private ProjectWrapper project;

	public PanelReloader( Reloadable reloadable, ProjectWrapper project )
	{
		this.reloadable = reloadable;
		this.loadTests = FXCollections.observableArrayList();
		// The listener is attached before addAll, so the load tests already in the project also
		// get name listeners.
		loadTests.addListener( nameChangeListenerAdder );
		loadTests.addAll( project.getLoadTests() );
		// This object serves as both the project's property listener and each test's name
		// listener, so both kinds of event reach propertyChange.
		project.addPropertyChangeListener( this );
		project.addProjectListener( this );
		this.project = project;
		eventBus = EventBus.getEventBus();
		eventBus.register( this );
	}

	@Override
	public void loadUITestAdded( LoadTestModelItem loadTest )
	{
		// Reload rebuilds from the project itself, not from this list, so reloading before
		// updating the list does not change what is shown.
		reloadable.reload();
		loadTests.add( loadTest );
	}

	@Override
	public void loadUITestRemoved( LoadTestModelItem loadTest )
	{
		reloadable.reload();
		loadTests.remove( loadTest );
	}

	@Handler
	public void handleTestStopped( TestStoppedNotification notification )
	{
		reloadable.reload();
	}

	@Handler
	void onProfileChanged( ProfileUpdateNotification profileChangeMessage )
	{
		reloadable.reload();
	}

	@Handler
	public void onLoadScenarioCreated( LoadScenarioCreatedNotification notification )
	{
		reloadable.reload();
	}

	@Handler
	public void onScenarioDelete( LoadScenarioDeletedNotification notification )
	{
		reloadable.reload();
	}

	public void release()
	{
		eventBus.unregister( this );
		project.removeProjectListener( this );
		project.removePropertyChangeListener( this );
		// Clearing fires a removal change, which detaches the name listener from every tracked
		// test.
		loadTests.clear();

	}

	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		reloadable.reload();
	}
}
