/*
 * Injected factory that keeps the bus and builds popup actions. The change-target action receives
 * the bus, the delete action gets only the scenario and target, and the open action wraps a single
 * model item.
 */
package com.eviware.loadui.ui.utils;

import com.eviware.loadui.ui.view.scenarioTarget.ChangeTargetAction;
import com.eviware.loadui.ui.view.scenarioTarget.DeleteTargetAction;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.google.inject.Inject;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.load.facade.impl.targets.TestCaseLoadTarget;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Makes the actions of the target, loop and test step popup menus of the scenario editor.
 */
public class LoadUIActionFactory
{
	private final ReadyApiEventBus eventBus;

	@Inject
	public LoadUIActionFactory( ReadyApiEventBus eventBus )
	{
		this.eventBus = eventBus;
	}

	public ReadyApiEventBus getEventBus()
	{
		return eventBus;
	}

	/**
	 * Gives the target another test case; the action registers itself on the bus.
	 */
	public ChangeTargetAction createChangeTargetAction( LoadScenario scenario, TestCaseLoadTarget target )
	{
		// Hands over the factory's own bus, so every change action uses the same bus the factory
		// was built with.
		return new ChangeTargetAction( eventBus, scenario, target );
	}

	public DeleteTargetAction createDeleteTargetAction( LoadScenario scenario, LoadTarget target )
	{
		// Built without the bus; it is given only the scenario and target it acts on.
		return new DeleteTargetAction( scenario, target );
	}

	/**
	 * Opens the model item in the workbench, as a double-click in the navigator does.
	 */
	public Action createOpenAction( String caption, final ModelItem modelItem )
	{
		// The model item is captured when the action is made, so every later click shows that same
		// item. The caption becomes the action's text.
		return new AbstractAction( caption )
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				UISupport.selectAndShow( modelItem );
			}
		};
	}
}
