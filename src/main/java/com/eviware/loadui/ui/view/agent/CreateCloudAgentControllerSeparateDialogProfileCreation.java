/*
 * Supplies the credential part of the cloud agent panel as a choice among stored credential
 * profiles, with their keys shown read-only and buttons to add or delete profiles. Selecting a
 * profile copies its keys into the fields that the base class reads when creating an agent. The
 * add and delete buttons never change the combo box directly. Two event bus handlers keep it
 * current instead, each applying changes on the Swing event thread and only for this controller's
 * project.
 */
package com.eviware.loadui.ui.view.agent;

import com.eviware.loadui.api.events.notify.cloudAgents.CloudCredentialProfileCreatedNotification;
import com.eviware.loadui.api.events.notify.cloudAgents.CloudCredentialProfileRemovedNotification;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.agent.credentials.LoadCloudCredentialProfile;
import com.welvitro.load.impl.facade.agent.credentials.LoadAmazonCredentialProfileImpl;
import com.welvitro.loadui.view.utils.FlatButton;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

public class CreateCloudAgentControllerSeparateDialogProfileCreation extends CreateCloudAgentControllerBase
{
	private static final MessageSupport messages =
		MessageSupport.getMessages( CreateCloudAgentControllerSeparateDialogProfileCreation.class );

	protected JComboBox<LoadCloudCredentialProfile> createCloudAgentСredentialProfiles;

	public CreateCloudAgentControllerSeparateDialogProfileCreation( LoadTestFacade loadTestFacade,
			ReadyApiEventBus eventBus )
	{
		super( loadTestFacade, eventBus );
	}

	@Override
	protected void createProfileControls()
	{
		cloudAgentPanel.add( new JLabel( messages.get( "AddAnyAgentDialog.ProviderCredentials" ) ) );
		// Filled from the profiles present when the panel is built; later changes reach this list
		// only through the handlers below.
		createCloudAgentСredentialProfiles = new JComboBox<>( loadTestFacade.getCloudAgents().getCredentials()
				.getCredentialProfiles().toArray( new LoadCloudCredentialProfile[0] ) );
		createCloudAgentСredentialProfilesActionListener = new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				updateSelectedProfile( ( LoadCloudCredentialProfile )createCloudAgentСredentialProfiles
					.getSelectedItem() );
			}
		};
		createCloudAgentСredentialProfiles.addActionListener( createCloudAgentСredentialProfilesActionListener );
		cloudAgentPanel.add( createCloudAgentСredentialProfiles );

		cloudAgentPanel.add( new JLabel( messages.get( "AddAnyAgentDialog.AccessKey" ) ) );
		createCloudAgentAccessKey = new JTextField();
		// Read-only: keys come from the selected profile, never from typing.
		createCloudAgentAccessKey.setEditable( false );
		cloudAgentPanel.add( createCloudAgentAccessKey );

		cloudAgentPanel.add( new JLabel( messages.get( "AddAnyAgentDialog.SecretAccessKey" ) ) );
		createCloudAgentSecretAccessKey = new JTextField();
		createCloudAgentSecretAccessKey.setEditable( false );
		cloudAgentPanel.add( createCloudAgentSecretAccessKey );

		JPanel editProfilePanel = new JPanel( new MigLayout( "wrap 2", "0[]8[]0" ) );
		JButton addNewProfileButton = new FlatButton( messages.get( "AddAnyAgentDialog.AddNewProfile" ) );
		addNewProfileButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				// The dialog's result is not read here; the combo box learns of new profiles only
				// in onCloudProfileAdded.
				AddNewAmazonEC2Dialog newProfileDialog =
					new AddNewAmazonEC2Dialog( eventBus, loadTestFacade );
				newProfileDialog.show();
			}
		} );
		editProfilePanel.add( addNewProfileButton );

		JButton deleteProfileButton = new FlatButton( messages.get( "AddAnyAgentDialog.DeleteProfile" ) );
		deleteProfileButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				LoadCloudCredentialProfile loadCloudCredentialProfile =
					( LoadCloudCredentialProfile )createCloudAgentСredentialProfiles.getSelectedItem();

				// With no profile selected the button does nothing; the combo box is not changed
				// here, it only drops entries in onCloudCredentialsProfileRemoved.
				if( loadCloudCredentialProfile != null )
					loadTestFacade.getCloudAgents().getCredentials().deleteCredentials( loadCloudCredentialProfile
						.getId() );
			}
		} );
		editProfilePanel.add( deleteProfileButton );

		cloudAgentPanel.add( editProfilePanel );
	}

	@Override
	protected void requestEC2Credentials()
	{
		UISupport.showErrorMessage( messages.get( "AddAnyAgentDialog.CredentialNotSpecified" ) );
	}

	@Override
	protected LoadCloudCredentialProfile getEC2Profile()
	{
		// Null when the list is empty, which makes the base class show the credentials error
		// instead of creating an agent.
		return ( LoadCloudCredentialProfile )createCloudAgentСredentialProfiles.getSelectedItem();
	}

	private void updateSelectedProfile( LoadCloudCredentialProfile profile )
	{
		// Only Amazon profiles carry keys to show; null or any other profile type clears both
		// fields so keys from an earlier choice are not left behind.
		if( ( profile != null ) && ( profile instanceof LoadAmazonCredentialProfileImpl ) )
		{
			LoadAmazonCredentialProfileImpl awsProfile = ( LoadAmazonCredentialProfileImpl )profile;
			createCloudAgentAccessKey.setText( awsProfile.getAccessKey() );
			createCloudAgentSecretAccessKey.setText( awsProfile.getSecretAccessKey() );
		}
		else
		{
			createCloudAgentAccessKey.setText( "" );
			createCloudAgentSecretAccessKey.setText( "" );
		}
	}

	@Handler
	void onCloudCredentialsProfileRemoved( final CloudCredentialProfileRemovedNotification notification )
	{
		// Notifications for other projects are ignored. The search and removal run on the Swing
		// event thread; the entry is matched by profile id, and an id not in the list leaves the
		// list unchanged.
		if( notification.getProjectId().equals( loadTestFacade.getProjectId() ) )
		{
			SwingUtilities.invokeLater( new Runnable()
			{
				@Override
				public void run()
				{
					int removedIndex = -1;
					for( int i = 0; i < createCloudAgentСredentialProfiles.getItemCount(); i++ )
					{
						if( createCloudAgentСredentialProfiles.getItemAt( i ).getId()
							.equals( notification.getCredentialProfileId() ) )
						{
							removedIndex = i;
							break;
						}
					}

					if( removedIndex >= 0 )
						createCloudAgentСredentialProfiles.removeItemAt( removedIndex );
				}
			} );
		}
	}

	@Handler
	void onCloudProfileAdded( final CloudCredentialProfileCreatedNotification notification )
	{
		// Rebuilds the whole list from the facade rather than appending one item, then selects the
		// new profile. Here the project check runs inside the deferred task.
		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				if( !notification.getProjectId().equals( loadTestFacade.getProjectId() ) )
					return;

				// Refill the combo box without triggering selection updates for each added item
				createCloudAgentСredentialProfiles.removeActionListener( createCloudAgentСredentialProfilesActionListener );
				createCloudAgentСredentialProfiles.removeAllItems();

				for( LoadCloudCredentialProfile profile : loadTestFacade.getCloudAgents().getCredentials()
					.getCredentialProfiles() )
					createCloudAgentСredentialProfiles.addItem( profile );

				// Reattached before selecting, so selecting the new profile fires the listener and
				// fills the key fields through updateSelectedProfile.
				createCloudAgentСredentialProfiles.addActionListener( createCloudAgentСredentialProfilesActionListener );
				createCloudAgentСredentialProfiles.setSelectedItem( loadTestFacade.getCloudAgents().getCredentials()
					.getCredentialsById( notification.getCredentialProfileId() ) );
			}
		} );
	}
}
