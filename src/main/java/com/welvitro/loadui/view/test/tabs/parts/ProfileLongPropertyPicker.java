/*
 * Shows one numeric property of a load profile in an editable picker. A committed value is posted
 * as a ProfilePropertyUpdateCommand for that profile and property. Matching
 * ProfilePropertyChangeNotifications update the shown value. The picker is on the event bus only
 * between addNotify and removeNotify.
 */
package com.welvitro.loadui.view.test.tabs.parts;

import com.eviware.loadui.api.events.command.profile.ProfilePropertyUpdateCommand;
import com.eviware.loadui.api.events.notify.profile.ProfilePropertyChangeNotification;
import com.eviware.loadui.ui.view.parts.LongPropertyPicker;
import com.welvitro.load.facade.LoadProfile;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.loadui.view.profile.AbstractProfileView;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import groovy.lang.Closure;

import net.engio.mbassy.listener.Handler;

/**
 * Picker of a numeric profile value: a committed value posts a {@link ProfilePropertyUpdateCommand};
 * the field follows {@link ProfilePropertyChangeNotification}s of that value.
 */
public class ProfileLongPropertyPicker extends LongPropertyPicker
{
	private final LoadProfile profile;

	public ProfileLongPropertyPicker( ReadyApiEventBus eventBus, LoadTestFacade loadTestFacade, AbstractProfileView profileView,
			long value, String propertyName, String caption, String step, Closure validation )
	{
		// Takes the profile from the profile view and the initial value from the caller.
		this( eventBus, profileView.getLoadProfile(), value, propertyName, caption, validation );
	}

	public ProfileLongPropertyPicker( ReadyApiEventBus eventBus, LoadProfile profile, long value, String propertyName,
			String caption, Closure validation )
	{
		super( eventBus, value, propertyName, caption, validation );
		// The profile is kept so commands can be addressed to it and notifications matched against
		// it.
		this.profile = profile;
	}

	@Override
	protected void post( long newValue )
	{
		// Posted asynchronously with the profile's scene item id, the profile and the property
		// name, so the picker does not wait for the change to be applied.
		eventBus.postAsync( new ProfilePropertyUpdateCommand( profile.getSceneItemId(), profile, propertyName, newValue ) );
	}

	/**
	 * On the bus while shown.
	 */
	@Override
	public void addNotify()
	{
		super.addNotify();
		// Registered after the superclass has finished attaching the component.
		eventBus.register( this );
	}

	@Override
	public void removeNotify()
	{
		// Unregistered before detaching, so no notification updates a picker that is being
		// removed.
		eventBus.unregister( this );
		super.removeNotify();
	}

	@Handler
	public void onPropertyChange( ProfilePropertyChangeNotification notification )
	{
		// The profile must be the same instance, not merely an equal one, and the property name
		// must match; any other notification is ignored.
		if( notification.getProfile() == profile && propertyName.equals( notification.getPropertyName() ) )
			showValue( notification.getNewValue() );
	}
}
