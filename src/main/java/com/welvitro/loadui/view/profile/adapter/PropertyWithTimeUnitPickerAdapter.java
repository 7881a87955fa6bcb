/*
 * Shows a profile time value with a seconds label, reusing the parent's picker and layout.
 */
package com.welvitro.loadui.view.profile.adapter;

import com.welvitro.load.facade.LoadProfile;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

/**
 * Picker of a profile time value (0 or more), in seconds.
 */
public class PropertyWithTimeUnitPickerAdapter extends ProfilePropertyWithUnitPickerAdapter
{
	public PropertyWithTimeUnitPickerAdapter( ReadyApiEventBus eventBus, LoadTestFacade loadTestFacade, LoadProfile profile,
			String propertyName, String caption )
	{
		// Only the unit text differs from the parent.
		super( eventBus, profile, propertyName, caption, messages.get( "PropertyWithTimeUnitPickerAdapter.Seconds" ) );
	}
}
