/*
 * Dialog that lets the user choose between a local and a cloud agent and shows each controller's
 * panel in a card layout keyed by the localized type names. Both the Create Agent button and the
 * local controller's callback run createAgentAndCloseDialog. That method asks the controller for
 * the selected type to create the agent and stops if the controller returns false. On success it
 * records an analytics event, switches the project and its first scenario to remote mode, and
 * disposes the dialog; dispose then finalizes both controllers.
 */
package com.eviware.loadui.ui.view.agent;

import com.eviware.loadui.api.discovery.AgentDiscovery;
import com.eviware.loadui.api.events.command.scenario.LoadScenarioUpdateCommand;
import com.eviware.loadui.api.model.SceneItem;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.ui.readydialog.components.ReadyApiButton;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.wowwizard.loadtest.ConfigureAgentEvent;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.ui.dialogs.ReadyApiBaseDialog;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class AddAnyAgentDialog extends ReadyApiBaseDialog {
	private final static MessageSupport messages = MessageSupport.getMessages(AddAnyAgentDialog.class);

	final private static Dimension PREFERRED_SIZE = new Dimension(600, 480);

	private CreateLocalAgentController localAgentController;
	private CreateCloudAgentControllerBase cloudAgentController;
	private JComboBox < String > agentTypeCombo;
	private CardLayout agentTypeCardLayout;
	private JPanel agentTypePanel;
	private LoadTestFacade loadTestFacade;
	private ReadyApiEventBus eventBus;

	public AddAnyAgentDialog( LoadTestFacade loadTestFacade, ReadyApiEventBus eventBus, AgentDiscovery agentDiscovery )
	{
		super( messages.get( "AddAnyAgentDialog.Caption" ), PREFERRED_SIZE );

		this.loadTestFacade = loadTestFacade;
		this.eventBus = eventBus;

		// The callback lets the local panel start the same creation path as the dialog's Create
		// Agent button.
		localAgentController = new CreateLocalAgentController( loadTestFacade, eventBus, agentDiscovery, new ActionListener(){
			@Override
			public void actionPerformed( ActionEvent e )
			{
				createAgentAndCloseDialog();
			}
		} );
		cloudAgentController = new CreateCloudAgentInplaceProfileCreationController( loadTestFacade, eventBus );
	}

	public JComponent buildContent()
	{
		ReadyApiButton okButton = new ReadyApiButton( messages.get( "AddAnyAgentDialog.CreateAgent" ) );
		okButton.addActionListener( new ActionListener(){
			@Override
			public void actionPerformed( ActionEvent e )
			{
				createAgentAndCloseDialog();
			}
		} );
		addButton( okButton );
		addCancelButton();

		JPanel panel = new JPanel( new MigLayout( "wrap", "8[grow,fill]8", "8[]8[]16[grow,fill]8" ) );
		panel.add( AbstractAgentController.createGrayLabel( messages.get( "AddAnyAgentDialog.AgentType" ) ) );

		// The combo items also serve as the card names, so the same message strings must be used
		// when adding the cards and in isLocalAgent.
		agentTypeCombo = new JComboBox< String >( new String[] { messages.get( "AddAnyAgentDialog.LocalAgent" ), messages.get( "AddAnyAgentDialog.CloudAgent" ) } );
		agentTypeCombo.addActionListener( new ActionListener(){
			@Override
			public void actionPerformed( ActionEvent e )
			{
				agentTypeCardLayout.show( agentTypePanel, (String)agentTypeCombo.getSelectedItem() );
			}
		} );
		panel.add( agentTypeCombo );

		agentTypeCardLayout = new CardLayout();
		agentTypePanel = new JPanel( agentTypeCardLayout );
		agentTypePanel.add( localAgentController.createLocalAgentPanel(), messages.get( "AddAnyAgentDialog.LocalAgent" ) );
		agentTypePanel.add( cloudAgentController.createCloudAgentPanel(), messages.get( "AddAnyAgentDialog.CloudAgent" ) );
		panel.add( agentTypePanel );

		return panel;
	}

	@Override
	public void dispose()
	{
		super.dispose();
		localAgentController.finalizeController();
		cloudAgentController.finalizeController();
	}

	private boolean isLocalAgent()
	{
		// Compares the selected item with the localized local-agent label, so the cloud entry or
		// an empty selection gives false.
		return messages.get( "AddAnyAgentDialog.LocalAgent" ).equals( agentTypeCombo.getSelectedItem() );
	}

	public void createAgentAndCloseDialog()
	{
		if( isLocalAgent() )
		{
			if( !localAgentController.doCreateLocalAgent() )
				return;
		}
		else
		{
			if( !cloudAgentController.doCreateCloudAgent() )
				return;
		}

		// A cloud agent always counts as new; a local agent counts as new only when the
		// controller's isNewLocalAgent returns true.
		boolean isNewAgent = !isLocalAgent() || localAgentController.isNewLocalAgent();
		Analytics.getAnalyticsManager().trackEvent( new ConfigureAgentEvent( isLocalAgent(), isNewAgent ) );

		// The project item is set to REMOTE directly, while the scenario is updated through a
		// command on the bus; get(0) requires at least one scenario.
		loadTestFacade.getProjectItem().setRemoteMode( SceneItem.RemoteMode.REMOTE );
		eventBus.post( new LoadScenarioUpdateCommand( loadTestFacade.getScenarios().get( 0 ), "remoteMode", SceneItem.RemoteMode.REMOTE ) );

		dispose();
	}
}
