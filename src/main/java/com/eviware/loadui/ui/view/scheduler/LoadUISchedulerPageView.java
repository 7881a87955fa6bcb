package com.eviware.loadui.ui.view.scheduler;

import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import javax.swing.JPanel;

/**
 * Page of the scenarios' schedules; no screen of the module shows it.
 */
public class LoadUISchedulerPageView extends JPanel
{
	public LoadUISchedulerPageView( ReadyApiEventBus eventBus, LoadUIViewFactory viewFactory, LoadTestFacade loadTestFacade )
	{
		super();
	}
}
