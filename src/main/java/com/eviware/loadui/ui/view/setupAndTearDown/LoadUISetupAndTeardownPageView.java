/*
 * Builds nothing: the constructor takes a load test facade and only runs JPanel's default setup.
 */
package com.eviware.loadui.ui.view.setupAndTearDown;

import com.welvitro.load.facade.LoadTestFacade;

import javax.swing.JPanel;

/**
 * Page of a load test's setup and teardown scripts; no screen of the module shows it.
 */
public class LoadUISetupAndTeardownPageView extends JPanel
{
	public LoadUISetupAndTeardownPageView( LoadTestFacade loadTestFacade )
	{
		super();
	}
}
