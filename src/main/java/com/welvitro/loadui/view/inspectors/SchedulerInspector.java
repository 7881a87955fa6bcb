package com.welvitro.loadui.view.inspectors;

import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.loadui.ui.view.scheduler.SchedulerTimeEditor;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

/**
 * Inspector of a scenario's schedule; no screen of the module opens it.
 */
public class SchedulerInspector extends LoadUIInspectorPanel
{
	public SchedulerInspector( ReadyApiEventBus eventBus, LoadUIViewFactory viewFactory, LoadTestFacade loadTestFacade,
			LoadScenario scenario, SchedulerTimeEditor schedulerTimeEditor )
	{
		super( loadTestFacade );
	}
}
