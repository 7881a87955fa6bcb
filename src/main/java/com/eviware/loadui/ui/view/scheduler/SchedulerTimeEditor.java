package com.eviware.loadui.ui.view.scheduler;

import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import javax.swing.JPanel;

/**
 * Editor of a scenario's start and run times; no screen of the module shows it.
 */
public class SchedulerTimeEditor extends JPanel
{
	public SchedulerTimeEditor( ReadyApiEventBus eventBus, LoadUIViewFactory viewFactory, LoadTestFacade loadTestFacade,
			LoadScenario scenario, LoadUISchedulerPageView schedulerView )
	{
		super();
	}
}
