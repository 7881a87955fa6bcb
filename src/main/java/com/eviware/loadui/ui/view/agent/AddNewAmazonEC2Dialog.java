/*
 * Dialog with a two-column form plus OK and Cancel buttons. OK runs createProfile, which trims the
 * name, checks it against the load test's existing credential profiles, then adds a profile from
 * the trimmed keys, names it and posts a notification. The dialog closes only when createProfile
 * returns true, so after an error the input stays in place for correction.
 */
package com.eviware.loadui.ui.view.agent;

import com.eviware.loadui.api.events.notify.cloudAgents.CloudCredentialProfileCreatedNotification;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.components.ReadyApiButton;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.agent.credentials.LoadCloudCredentialProfile;
import com.welvitro.load.facade.agent.credentials.LoadCloudCredentials;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.ui.dialogs.ReadyApiBaseDialog;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Asks for a new cloud credential profile: a name, an access key and a secret key. OK stores the
 * profile in the load test and tells the cloud agent views about it.
 */
public class AddNewAmazonEC2Dialog extends ReadyApiBaseDialog
{
	private static final MessageSupport messages = MessageSupport.getMessages( AddNewAmazonEC2Dialog.class );

	private final ReadyApiEventBus eventBus;
	private final LoadTestFacade loadTestFacade;
	private final JTextField nameField = new JTextField();
	private final JTextField accessKeyField = new JTextField();
	private final JPasswordField secretKeyField = new JPasswordField();

	public AddNewAmazonEC2Dialog( ReadyApiEventBus eventBus, LoadTestFacade loadTestFacade )
	{
		// Fixed size of 420 by 200; the fields are filled in buildContent, not here.
		super( messages.get( "AddNewAmazonEC2Dialog.Caption" ), new Dimension( 420, 200 ) );
		this.eventBus = eventBus;
		this.loadTestFacade = loadTestFacade;
	}

	@Override
	public JComponent buildContent()
	{
		ReadyApiButton okButton = new ReadyApiButton( messages.get( "AddNewAmazonEC2Dialog.Ok" ) );
		okButton.addActionListener( e ->
		{
			// dispose only runs after a successful create; a refused name keeps the dialog open.
			if( createProfile() )
			{
				dispose();
			}
		} );
		addDefaultButton( okButton );
		addCancelButton();

		// "wrap 2" places a label and a field on each row, and the second column grows and fills
		// the width.
		JPanel panel = new JPanel( new MigLayout( "wrap 2, ins 8", "[][grow, fill]" ) );
		// These names give the three fields fixed identifiers for lookup by name.
		nameField.setName( "ProfileName" );
		accessKeyField.setName( "AccessKey" );
		secretKeyField.setName( "SecretKey" );
		panel.add( AbstractAgentController.createGrayLabel( messages.get( "AddNewAmazonEC2Dialog.ProfileName" ) ) );
		panel.add( nameField );
		panel.add( AbstractAgentController.createGrayLabel( messages.get( "AddAnyAgentDialog.AccessKey" ) ) );
		panel.add( accessKeyField );
		panel.add( AbstractAgentController.createGrayLabel( messages.get( "AddAnyAgentDialog.SecretAccessKey" ) ) );
		panel.add( secretKeyField );
		return panel;
	}

	/**
	 * Refuses an empty name or one another profile has; otherwise stores the profile and posts
	 * CloudCredentialProfileCreatedNotification.
	 */
	boolean createProfile()
	{
		// Trimmed, so "  prod " and "prod" count as the same name.
		String name = nameField.getText().trim();
		LoadCloudCredentials credentials = loadTestFacade.getCloudAgents().getCredentials();
		boolean used = false;
		// Checks every profile without stopping early. The comparison is case-sensitive, so "Prod"
		// is allowed next to "prod".
		for( LoadCloudCredentialProfile profile : credentials.getCredentialProfiles() )
		{
			used |= name.equals( profile.getName() );
		}
		if( name.isEmpty() || used )
		{
			UISupport.showErrorMessage( messages.get( "CreateCloudAgent.IncorrectProfileName" ) );
			return false;
		}
		// The secret key comes from the password field's char array and is trimmed like the access
		// key. The keys themselves are not checked here.
		LoadCloudCredentialProfile profile = credentials.addAmazonCredentialProfile( accessKeyField.getText().trim(),
				new String( secretKeyField.getPassword() ).trim() );
		// addAmazonCredentialProfile takes only the keys, so the name is set on the returned
		// profile afterwards.
		profile.setName( name );
		// Posted after the name is set, so the notification describes a profile that already has
		// its name. It identifies the profile by project id and profile id.
		eventBus.post( new CloudCredentialProfileCreatedNotification( loadTestFacade.getProjectId(), profile.getId() ) );
		return true;
	}
}
