/*
 * An empty panel for a run's transaction log page; the constructor only calls the JPanel default
 * constructor and adds no children.
 */
package com.welvitro.loadui.view.test.tabs;

import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import javax.swing.JPanel;

/**
 * Page of a run's transaction log; no screen of the module shows it.
 */
public class LoadUITransactionLogPageView extends JPanel
{
	public LoadUITransactionLogPageView( ReadyApiEventBus eventBus, LoadUIViewFactory viewFactory, LoadTestFacade loadTestFacade )
	{
		super();
	}
}
