/*
 * Supplies the credential part of the cloud agent panel as editable fields for a new profile name
 * and its keys. When the base class asks for a profile, the entered values are validated by
 * checking the name and test-connecting to EC2 with the keys. A new Amazon credential profile is
 * then stored and announced on the event bus. Each creation attempt that passes validation
 * therefore adds a profile, and this happens before the base class checks the agent name.
 */
package com.eviware.loadui.ui.view.agent;

import com.eviware.loadui.api.events.notify.cloudAgents.CloudCredentialProfileCreatedNotification;
import com.eviware.loadui.util.StringUtils;
import com.eviware.loadui.util.cloud.amazon.AmazonEC2Credentials;
import com.eviware.loadui.util.cloud.amazon.AmazonEC2Provider;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.agent.LoadCloudAgent;
import com.welvitro.load.facade.agent.credentials.LoadCloudCredentialProfile;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class CreateCloudAgentInplaceProfileCreationController extends CreateCloudAgentControllerBase
{
	private static final MessageSupport messages =
		MessageSupport.getMessages( CreateCloudAgentInplaceProfileCreationController.class );

	private JTextField createCloudAgentСredentialProfileName;

	public CreateCloudAgentInplaceProfileCreationController( LoadTestFacade loadTestFacade, ReadyApiEventBus eventBus )
	{
		super( loadTestFacade, eventBus );
	}

	@Override
	protected void createProfileControls()
	{
		// Nested in its own one-column panel so these rows get their own gaps: 8 pixels between
		// label and field, 16 between groups.
		JPanel credentialsPanel = new JPanel( new MigLayout( "wrap 1", "0[grow, fill]0", "8[]8[]16[]8[]16[]8[]0" ) );

		credentialsPanel.add( createGrayLabel( messages.get( "AddAnyAgentDialog.ProviderCredentials" ) ) );
		createCloudAgentСredentialProfileName = new JTextField();
		credentialsPanel.add( createCloudAgentСredentialProfileName );

		credentialsPanel.add( createGrayLabel( messages.get( "AddAnyAgentDialog.AccessKey" ) ) );
		createCloudAgentAccessKey = new JTextField();
		credentialsPanel.add( createCloudAgentAccessKey );

		credentialsPanel.add( createGrayLabel( messages.get( "AddAnyAgentDialog.SecretAccessKey" ) ) );
		createCloudAgentSecretAccessKey = new JTextField();
		credentialsPanel.add( createCloudAgentSecretAccessKey );

		cloudAgentPanel.add( credentialsPanel );
	}

	/**
	 * Left empty because checkCredentials has already shown an error whenever getEC2Profile
	 * returns null.
	 */
	@Override
	protected void requestEC2Credentials()
	{
	}

	@Override
	protected LoadCloudCredentialProfile getEC2Profile()
	{
		String profileName = createCloudAgentСredentialProfileName.getText().trim();
		String accessKey = createCloudAgentAccessKey.getText().trim();
		String secretAccessKey = createCloudAgentSecretAccessKey.getText().trim();

		if( checkCredentials( accessKey, secretAccessKey ) )
		{
			LoadCloudCredentialProfile createdProfile =
				loadTestFacade.getCloudAgents().getCredentials().addAmazonCredentialProfile( accessKey, secretAccessKey );

			createdProfile.setName( profileName );

			// Posted synchronously on this controller's bus, so handlers registered for profile
			// creation run before the base class goes on to build the agent.
			eventBus.post( new CloudCredentialProfileCreatedNotification( loadTestFacade.getProjectId(),
				createdProfile.getId() ) );

			List<LoadCloudCredentialProfile> profiles =
				loadTestFacade.getCloudAgents().getCredentials().getCredentialProfiles();

			if( profiles.size() > 0 )
				return createdProfile;
		}

		return null;
	}

	/**
	 * Shows one error and returns false, first for an empty or used profile name, then for keys
	 * that fail a connect attempt; the EC2 connection is tried only once the name passes.
	 */
	protected boolean checkCredentials( String accessKey, String secretAccessKey )
	{
		String profileName = createCloudAgentСredentialProfileName.getText().trim();
		if( StringUtils.isNullOrEmpty( profileName ) || checkNameUsed( profileName ) )
		{
			UISupport.showErrorMessage( messages.get( "CreateCloudAgent.IncorrectProfileName" ) );
			return false;
		}

		AmazonEC2Provider provider = new AmazonEC2Provider( new AmazonEC2Credentials( accessKey, secretAccessKey ) );

		try
		{
			provider.connect();
		}
		catch( Exception e )
		{
			UISupport.showErrorMessage( messages.get( "CreateCloudAgent.IncorrectCredentials" ) );
			return false;
		}

		return true;
	}

	/**
	 * Empty or null counts as used; otherwise the name is compared exactly against the names of
	 * existing cloud agents.
	 */
	protected boolean checkNameUsed( String nextName )
	{
		if( StringUtils.isNullOrEmpty( nextName ) )
			return true;

		boolean nameUsed = false;
		for( LoadCloudAgent agent : loadTestFacade.getCloudAgents().getAgentList() )
		{
			if( nextName.equals( agent.getName() ) )
			{
				nameUsed = true;
				break;
			}
		}

		return nameUsed;
	}
}
