/*
 * Ties a load-test item to its facade and controller, and listens on the shared event bus once a
 * controller is set. Profile changes trigger a scenario update on the controller. Scenario renames
 * are copied to the matching workbench item on the Swing thread. release removes the bus
 * registration before it releases the controller and the facade.
 */
package com.welvitro.load.impl;

import com.eviware.loadui.api.events.command.scenario.LoadScenarioUpdateCommand;
import com.eviware.loadui.api.events.notify.profile.ProfilePropertyChangeNotification;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.load.LoadTestScenarioModelItem;
import com.welvitro.load.LoadUITest;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.impl.controller.LoadUITestController;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;

/**
 * A load test with its facade and controller. It also keeps the workbench and the views in step
 * with changes the controller makes without telling them.
 */
public class LoadUITestImpl implements LoadUITest
{
	private final LoadTestModelItem modelItem;
	private final LoadTestFacade facade;
	private final ReadyApiEventBus eventBus;
	private volatile LoadUITestController controller;

	public LoadUITestImpl( LoadTestModelItem modelItem, LoadTestFacade facade, ReadyApiEventBus eventBus )
	{
		this.modelItem = modelItem;
		this.facade = facade;
		this.eventBus = eventBus;
	}

	@Override
	public LoadTestFacade getLoadTestFacade()
	{
		return facade;
	}

	public LoadTestModelItem getModelItem()
	{
		return modelItem;
	}

	public LoadUITestController getController()
	{
		return controller;
	}

	void setController( LoadUITestController controller )
	{
		this.controller = controller;
		// Registration happens here, so the handlers run only after a controller exists.
		eventBus.register( this );
	}

	void release()
	{
		// Unregisters first, so no handler reaches the controller while it and the facade are
		// being released.
		eventBus.unregister( this );
		if( controller != null )
			controller.release();
		facade.release();
	}

	/**
	 * A profile property changed on the generator: the scene is rebuilt so values worked out from
	 * it (a ramp's curve) follow.
	 */
	@Handler
	void onProfilePropertyChange( ProfilePropertyChangeNotification notification )
	{
		LoadScenario scenario = facade.getScenarioById( notification.getSceneItem().getId() );
		// Ignores scenes that this facade does not know, and does nothing before a controller is
		// set.
		if( scenario != null && controller != null )
			controller.updateScenario( scenario );
	}

	/**
	 * Runs after the controller applied the command: a rename reaches the scenario's workbench item
	 * (the engine's project builder tells the views).
	 */
	@Handler( priority = -10 )
	void onScenarioUpdate( LoadScenarioUpdateCommand command )
	{
		final LoadScenario scenario = command.getScenario();
		// Only name changes to this facade's own scenario object count; the identity check drops
		// commands for scenarios of other tests.
		if( !"name".equals( command.getPropertyName() ) || facade.getScenarioById( scenario.getId() ) != scenario )
			return;
		final String name = String.valueOf( command.getNewValue() );
		// Workbench items are changed on the Swing event thread, and the name check skips items
		// that already carry the new name.
		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				for( LoadTestScenarioModelItem item : modelItem.getScenarioList() )
					if( item.getId().equals( scenario.getId() ) && !name.equals( item.getName() ) )
						item.setName( name );
			}
		} );
	}
}
