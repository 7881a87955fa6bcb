package com.welvitro.loadui.view.profile.adapter;

import com.welvitro.load.facade.LoadProfile;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import javax.swing.JPanel;

/**
 * Picker of a profile value with a unit; no screen of the module opens it.
 */
public class ProfilePropertyWithUnitPickerAdapter extends JPanel
{
	public ProfilePropertyWithUnitPickerAdapter( ReadyApiEventBus eventBus, LoadTestFacade loadTestFacade, LoadProfile profile,
			String caption, String description )
	{
		super();
	}
}
