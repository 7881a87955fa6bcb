/*
 * A JPanel subclass whose constructor only runs the default JPanel setup, so each instance starts
 * empty with JPanel's default layout.
 */
package com.welvitro.loadui.view.test.tabs.parts;

import com.eviware.loadui.api.limitation.LimitatorProvider;
import com.welvitro.load.facade.LoadTestFacade;

import javax.swing.JPanel;

/**
 * Counter of the running virtual users; no screen of the module shows it.
 */
public class VUCounter extends JPanel
{
	public VUCounter( LoadTestFacade loadTestFacade, LimitatorProvider limitatorProvider )
	{
		super();
	}
}
