package com.welvitro.loadui.view.test.tabs.parts;

import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.loadui.view.profile.AbstractProfileView;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import groovy.lang.Closure;

import javax.swing.JPanel;

/**
 * Picker of a numeric profile value; no screen of the module opens it.
 */
public class ProfileLongPropertyPicker extends JPanel
{
	public ProfileLongPropertyPicker( ReadyApiEventBus eventBus, LoadTestFacade loadTestFacade, AbstractProfileView profileView,
			long value, String caption, String description, String helpUrl, Closure validation )
	{
		super();
	}
}
