/*
 * Renames a load test scenario from its model item. It looks up the scenario behind the item, asks
 * for a new name, and acts only when a name comes back that differs from the item's current name.
 * In that case it posts an asynchronous update command that sets the scenario's "name" property,
 * and renames the model item straight away.
 */
package com.eviware.loadui.ui.actions.scenario;

import com.eviware.loadui.api.events.command.scenario.LoadScenarioUpdateCommand;
import com.eviware.loadui.ui.view.scenario.ScenarioView;
import com.eviware.soapui.model.load.LoadTestScenarioModelItem;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.google.inject.Inject;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.ready.core.EventBus;

@ActionConfiguration( targetType = LoadTestScenarioModelItem.class )
public class RenameLoadUITestScenarioAction extends AbstractSoapUIAction<LoadTestScenarioModelItem>
{
	private static MessageSupport messages = MessageSupport.getMessages( RenameLoadUITestScenarioAction.class );
	private final LoadUITestUtils loadUITestUtils;

	@Inject
	public RenameLoadUITestScenarioAction( LoadUITestUtils loadUITestUtils )
	{
		super( messages.get( "RenameLoadUITestScenarioAction.Name" ), messages.get( "RenameLoadUITestScenarioAction.Description" ) );
		this.loadUITestUtils = loadUITestUtils;
	}

	@Override
	public void perform( LoadTestScenarioModelItem scenarioModelItem, Object param )
	{
      // When no scenario matches the model item, nothing happens: no dialog is shown and nothing
      // is renamed.
      LoadScenario scenario = loadUITestUtils.scenarioByModelItem( scenarioModelItem );
      if( scenario != null )
      {
         String name = ScenarioView.selectNameForScenario( scenario );
         // A null result or the unchanged name leaves both the scenario and the model item as they
         // are, so no update command is posted.
         if( name != null && !name.equals( scenarioModelItem.getName() ) )
         {
            // The command is posted asynchronously, so the model item is renamed here without
            // waiting for the scenario update to be applied.
            EventBus.getEventBus().postAsync( new LoadScenarioUpdateCommand( scenario, "name", name ) );
				scenarioModelItem.setName( name );
         }
      }
	}
}
