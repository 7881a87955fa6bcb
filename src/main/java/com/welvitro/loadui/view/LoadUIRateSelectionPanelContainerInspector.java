/*
 * Builds an inspector bound to the given load test through the base constructor, which sets up the
 * two-column form; the two panel arguments are not added.
 */
package com.welvitro.loadui.view;

import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.loadui.view.inspectors.LoadUIInspectorPanel;

import javax.swing.JPanel;

/**
 * Inspector holding a rate picker; no screen of the module shows it.
 */
public class LoadUIRateSelectionPanelContainerInspector extends LoadUIInspectorPanel
{
	public LoadUIRateSelectionPanelContainerInspector( LoadTestFacade loadTestFacade, JPanel ratePanel,
			LoadUIRateSelectionPanel rateSelectionPanel )
	{
		super( loadTestFacade );
	}
}
