/*
 * Builds an empty panel with the default layout; the facade argument is not stored.
 */
package com.welvitro.loadui.view;

import com.welvitro.load.facade.LoadTestFacade;

import javax.swing.JPanel;

/**
 * Rate picker of a load test; no screen of the module shows it.
 */
public class LoadUIRateSelectionPanel extends JPanel
{
	public LoadUIRateSelectionPanel( LoadTestFacade loadTestFacade )
	{
		super();
	}
}
