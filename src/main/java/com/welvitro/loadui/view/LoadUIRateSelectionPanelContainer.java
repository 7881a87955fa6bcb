/*
 * Builds an empty panel with the default layout; none of the three arguments is stored or added.
 */
package com.welvitro.loadui.view;

import com.welvitro.load.facade.LoadTestFacade;

import javax.swing.JPanel;

/**
 * Holder of a rate picker; no screen of the module shows it.
 */
public class LoadUIRateSelectionPanelContainer extends JPanel
{
	public LoadUIRateSelectionPanelContainer( LoadTestFacade loadTestFacade, JPanel ratePanel,
			LoadUIRateSelectionPanel rateSelectionPanel )
	{
		super();
	}
}
