/*
 * Builds an empty panel with the default layout: the constructor ignores the view factory, facade,
 * custom profile and basic flag it is given.
 */
package com.eviware.loadui.ui.view.scenario;

import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.impl.profiles.CustomProfile;

import javax.swing.JPanel;

/**
 * Editor of a drawn load curve; no screen of the module opens it.
 */
public class InteractiveLoadDesignPanel extends JPanel
{
	public InteractiveLoadDesignPanel( LoadUIViewFactory viewFactory, LoadTestFacade loadTestFacade, CustomProfile customProfile,
			boolean isBasic )
	{
		super();
	}
}
