package com.eviware.loadui.ui.view.scheduler;

import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.loadui.view.inspectors.SchedulerInspector;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import groovy.lang.Closure;

import javax.swing.JPanel;

/**
 * Picker of a numeric schedule value; no screen of the module shows it.
 */
public class SchedulerLongPropertyPicker extends JPanel
{
	public SchedulerLongPropertyPicker( ReadyApiEventBus eventBus, LoadTestFacade loadTestFacade, LoadScenario scenario,
			SchedulerInspector schedulerInspector, long value, String caption, String description, String helpUrl,
			Closure validation )
	{
		super();
	}
}
