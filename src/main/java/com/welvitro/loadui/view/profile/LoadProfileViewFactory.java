/*
 * Builds the view of a scenario's load profile.
 */
package com.welvitro.loadui.view.profile;

import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.welvitro.load.facade.LoadProfile;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTestFacade;

/**
 * Makes the view of a scenario's load profile.
 */
public class LoadProfileViewFactory
{
	public AbstractProfileView createProfileView( LoadTestFacade loadTestFacade, LoadScenario scenario, LoadProfile profile,
			LoadUIViewFactory viewFactory )
	{
		// Returns a new, empty anonymous subclass on each call, since the base class is abstract
		// but needs nothing overridden.
		return new AbstractProfileView( loadTestFacade, profile, viewFactory )
		{
		};
	}
}
