/*
 * Builds the shared part of a panel for adding an Amazon EC2 cloud agent and creates the agent
 * from it. createCloudAgentPanel must run first: it fills the name field and the panel, then calls
 * the subclass hook createProfileControls to add the credential fields that doCreateCloudAgent
 * later reads. doCreateCloudAgent asks the subclass for a credential profile, checks the name,
 * creates the agent through the facade, fills EC2 defaults found with the entered keys, and
 * announces the new agent. The constructor registers the controller on the event bus, and it stays
 * there until finalizeController is called.
 */
package com.eviware.loadui.ui.view.agent;

import com.eviware.loadui.api.events.notify.agents.AgentCreatedNotification;
import com.eviware.loadui.util.StringUtils;
import com.eviware.loadui.util.cloud.amazon.AmazonEC2AmiInfo;
import com.eviware.loadui.util.cloud.amazon.AmazonEC2AvailabilityZoneInfo;
import com.eviware.loadui.util.cloud.amazon.AmazonEC2ConnectionParams;
import com.eviware.loadui.util.cloud.amazon.AmazonEC2Credentials;
import com.eviware.loadui.util.cloud.amazon.AmazonEC2InstanceTypeInfo;
import com.eviware.loadui.util.cloud.amazon.AmazonEC2Provider;
import com.eviware.loadui.util.cloud.amazon.AmazonEC2RegionInfo;
import com.eviware.loadui.util.cloud.amazon.AmazonEC2SubnetInfo;
import com.eviware.loadui.util.cloud.amazon.AmazonEC2Utils;
import com.eviware.loadui.util.cloud.amazon.AmazonEC2VpcInfo;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.agent.LoadCloudAgent;
import com.welvitro.load.facade.agent.credentials.LoadCloudCredentialProfile;
import com.welvitro.load.impl.facade.agent.LoadAmazonAgentImpl;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public abstract class CreateCloudAgentControllerBase extends AbstractAgentController
{
	private static final MessageSupport messages = MessageSupport.getMessages( CreateCloudAgentControllerBase.class );

	protected LoadTestFacade loadTestFacade;
	protected ReadyApiEventBus eventBus;

	protected JTextField createCloudAgentNameTextEdit;

	/**
	 * Set by subclasses in createProfileControls; doCreateCloudAgent reads both key fields to
	 * query EC2 for defaults.
	 */
	protected JTextField createCloudAgentAccessKey;
	protected JTextField createCloudAgentSecretAccessKey;

	/**
	 * Kept as a field so a subclass can detach and reattach the same listener while it refills its
	 * profile list.
	 */
	protected ActionListener createCloudAgentСredentialProfilesActionListener;

	/**
	 * Created by createCloudAgentPanel before createProfileControls runs, so subclasses add their
	 * controls to this panel.
	 */
	protected JPanel cloudAgentPanel;

	public CreateCloudAgentControllerBase( LoadTestFacade loadTestFacade, ReadyApiEventBus eventBus )
	{
		// Registering here lets @Handler methods declared in subclasses receive notifications;
		// each registration is undone only by finalizeController.
		eventBus.register( this );

		this.loadTestFacade = loadTestFacade;
		this.eventBus = eventBus;
	}

	public void finalizeController()
	{
		eventBus.unregister( this );
	}

	public JComponent createCloudAgentPanel()
	{
		// One column, four rows: a gap of 8 pixels pairs each label with its field, and 16 pixels
		// separate the name group from the provider group.
		cloudAgentPanel = new JPanel( new MigLayout( "wrap 1", "0[grow, fill]0", "0[]8[]16[]8[]0" ) );

		cloudAgentPanel.add( createGrayLabel( messages.get( "AddAnyAgentDialog.CloudAgentName" ) ) );
		String agentName = messages.get( "AddAnyAgentDialog.DefaultCloudAgentName" );
		int agentIndex = 1;
		// Tries the bare default name first, then appends a counter starting at 1: if the default
		// and the default followed by 1 are both taken, the loop ends with the default followed by
		// 2.
		while( isExistingCloudAgent( agentName ) )
			agentName = String.format( "%s %d", messages.get( "AddAnyAgentDialog.DefaultCloudAgentName" ), agentIndex++ );

		createCloudAgentNameTextEdit = new JTextField( agentName );
		createCloudAgentNameTextEdit.setName( "CloudAgentName" );
		cloudAgentPanel.add( createCloudAgentNameTextEdit );

		cloudAgentPanel.add( createGrayLabel( messages.get( "AddAnyAgentDialog.Provider" ) ) );
		// The provider is fixed to Amazon, so this field only shows its name.
		JTextField providerName = new JTextField( messages.get( "AddAnyAgentDialog.AmazonProviderName" ) );
		providerName.setEditable( false );
		cloudAgentPanel.add( providerName );

		createProfileControls();

		return cloudAgentPanel;
	}

	protected abstract void createProfileControls();

	private boolean isExistingCloudAgent( String agentName )
	{
		// Empty or null names count as existing, so doCreateCloudAgent rejects a blank name with
		// the same error as a duplicate. Names are compared exactly, so any difference in case
		// makes a distinct name.
		if( StringUtils.isNullOrEmpty( agentName ) )
			return true;

		boolean nameUsed = false;
		for( LoadCloudAgent agent : loadTestFacade.getCloudAgents().getAgentList() )
		{
			if( agentName.equals( agent.getName() ) )
			{
				nameUsed = true;
				break;
			}
		}

		return nameUsed;
	}

	public boolean doCreateCloudAgent()
	{
		// A null profile means the subclass could not supply credentials; the else branch then
		// lets it ask the user, and creation stops.
		LoadCloudCredentialProfile amazonProfile = getEC2Profile();
		if( amazonProfile != null )
		{
			// Trimmed before the check, so a name that differs from an existing agent only by
			// surrounding spaces is rejected.
			String agentName = createCloudAgentNameTextEdit.getText().trim();
			if( isExistingCloudAgent( agentName ) )
			{
				UISupport.showErrorMessage( messages.get( "AddAnyAgentDialog.IncorrectAgentName" ) );
				return false;
			}

			// The agent is created before any EC2 lookup, so it exists even if every default below
			// fails.
			LoadAmazonAgentImpl agent =
				( LoadAmazonAgentImpl )loadTestFacade.getCloudAgents().createCloudAgentForAmazonProvider();

			// Fill in default region, network, image and instance type; failures leave the defaults unset
			try
			{
				AmazonEC2Provider amazonEC2 =
					new AmazonEC2Provider( new AmazonEC2Credentials( createCloudAgentAccessKey.getText(),
						createCloudAgentSecretAccessKey.getText() ) );

				AmazonEC2RegionInfo defaultRegionInfo = amazonEC2.getDefaultRegionInfo();
				agent.setRegion( defaultRegionInfo.getName(), defaultRegionInfo.getDisplayName() );

				// Connects to the default region found above; the network, image and instance type
				// lookups below all run against it.
				amazonEC2.connect( new AmazonEC2ConnectionParams( defaultRegionInfo.getDisplayName() ) );

				// Regions with EC2-Classic get the classic network and the first availability
				// zone; other regions get the first VPC and its first subnet, and the network
				// stays unset when there is no VPC.
				if( defaultRegionInfo.isSupportEC2Classic() )
				{
					agent.setNetwork( "", AmazonEC2Utils.getEC2ClassicNetworkName() );

					List<AmazonEC2AvailabilityZoneInfo> zones = amazonEC2.getAvailabilityZonesInfo();
					if( zones.size() > 0 )
						agent.setZoneOrSubnet( zones.get( 0 ).getName(), "" );
				}
				else
				{
					List<AmazonEC2VpcInfo> vpcsInfo = amazonEC2.getVpcsInfo();
					if( vpcsInfo.size() > 0 )
					{
						AmazonEC2VpcInfo vpcInfo = vpcsInfo.get( 0 );
						agent.setNetwork( vpcInfo.getId(), vpcInfo.toString() );

						List<AmazonEC2SubnetInfo> subnetsInfo = amazonEC2.getSubnetsInfoEx( null,
							Collections.singletonList( vpcInfo.getId() ) );
						if( subnetsInfo.size() > 0 )
						{
							AmazonEC2SubnetInfo subnetInfo = subnetsInfo.get( 0 );
							agent.setZoneOrSubnet( subnetInfo.toString(), subnetInfo.getId() );
						}
					}
				}

				agent.setImageName( LoadAmazonAgentImpl.DEFAULT_PUBLIC_IMAGE_NAME );
				String imageID =
					LoadAmazonAgentImpl.getImageIDByName( LoadAmazonAgentImpl.DEFAULT_PUBLIC_IMAGE_NAME, amazonEC2 );

				if( !StringUtils.isNullOrEmpty( imageID ) )
				{
					AmazonEC2AmiInfo imageInfo = amazonEC2.getAmiInfo( imageID );
					if( imageInfo != null )
						agent.setOperatingSystem( imageInfo.getPlatform().getName() );
				}

				// Uses the network chosen above, so the instance types offered depend on whether
				// the classic or the VPC branch was taken.
				List<AmazonEC2InstanceTypeInfo> instanceTypesInfo =
					amazonEC2.getInstanceTypesInfoByAmiId( imageID, agent.getNetwork() );
				if( instanceTypesInfo.size() > 0 )
				{
					AmazonEC2InstanceTypeInfo instanceTypeInfo = instanceTypesInfo.get( 0 );
					agent.setInstanceType( instanceTypeInfo.getName() );
					agent.setInstanceTypeDescription( instanceTypeInfo.getDescription() );
				}
			}
			catch( Exception e )
			{
			}

			// Name and profile are set outside the try, so they apply even when the default lookup
			// stopped early.
			agent.setName( agentName );
			agent.setCredentialProfile( amazonProfile );

			EventBus.getEventBus().postAsync(
				new AgentCreatedNotification( loadTestFacade.getProjectItem().getId(), agent.getId(), true ) );

			// The new agent joins only the first scenario; with no scenarios it joins none.
			if( loadTestFacade.getScenarios().getSize() > 0 )
				agent.addScenario( loadTestFacade.getScenarios().get( 0 ) );

			return true;
		}
		else
		{
			requestEC2Credentials();
			return false;
		}
	}

	protected abstract void requestEC2Credentials();

	protected abstract LoadCloudCredentialProfile getEC2Profile();
}
