/*
 * Asks for a scenario name and checks it against the load test's scenarios. The constructors chain
 * down to the last one, which prefills the field, builds the layout and makes OK the default
 * button. handleOk either shows an error and keeps the dialog open, or stores the trimmed name in
 * value and closes; Cancel clears value and closes. Callers read getValue after the modal dialog
 * returns.
 */
package com.welvitro.loadui.view.scenario;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTestFacade;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Modal dialog asking the name of a scenario of a load test. The name is prefilled with the given
 * one or the first free "Scenario N"; OK refuses an empty name and the name of another scenario
 * (case ignored). {@link #getValue()} gives the trimmed name, or null after Cancel.
 */
public class SelectScenarioNameDialog extends JDialog
{
	private static final MessageSupport messages = MessageSupport.getMessages( SelectScenarioNameDialog.class );

	private final LoadTestFacade loadTestFacade;
	/**
	 * Null when asking for a new name; otherwise the name being edited, which the user may keep.
	 */
	private final String initialName;
	private final JTextField nameField;
	/**
	 * Stays null unless OK succeeds, so closing the window any other way also reads as cancelled.
	 */
	private String value;

	public SelectScenarioNameDialog( LoadTestFacade loadTestFacade )
	{
		this( loadTestFacade, messages.get( "SelectScenarioNameDialog.Title" ), messages.get( "SelectScenarioNameDialog.Description" ) );
	}

	public SelectScenarioNameDialog( LoadTestFacade loadTestFacade, String title, String description )
	{
		this( loadTestFacade, title, description, null );
	}

	public SelectScenarioNameDialog( LoadTestFacade loadTestFacade, String title, String description, String initialName )
	{
		// Modal, so showing the dialog blocks until it is disposed.
		super( UISupport.getMainFrame(), title, true );
		this.loadTestFacade = loadTestFacade;
		this.initialName = initialName;

		// A given initial name wins; otherwise the first free default name is computed from the
		// current scenarios.
		nameField = new JTextField( initialName != null ? initialName : firstFreeName( loadTestFacade ), 24 );
		nameField.setName( "ScenarioName" );
		JButton okButton = new JButton( new AbstractAction( messages.get( "SelectScenarioNameDialog.Ok" ) )
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				handleOk();
			}
		} );
		JButton cancelButton = new JButton( new AbstractAction( messages.get( "SelectScenarioNameDialog.Cancel" ) )
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				value = null;
				dispose();
			}
		} );

		JPanel panel = new JPanel( new MigLayout( "wrap 2, ins 12", "[]8[grow, fill]", "" ) );
		panel.add( new JLabel( description ), "span 2, gapbottom 8" );
		panel.add( new JLabel( messages.get( "SelectScenarioNameDialog.Name" ) ) );
		panel.add( nameField );
		panel.add( okButton, "span 2, split 2, right, gaptop 8" );
		panel.add( cancelButton );
		setContentPane( panel );
		// Pressing Enter in the name field triggers OK.
		getRootPane().setDefaultButton( okButton );
		pack();
	}

	/**
	 * The accepted name, trimmed; null when cancelled.
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * Accepts the typed name if valid and closes; returns whether it was accepted.
	 */
	public boolean handleOk()
	{
		// Trimmed before any check, so "  " counts as empty and " Login " is checked and stored as
		// "Login".
		String name = nameField.getText().trim();
		if( name.isEmpty() )
		{
			UISupport.showErrorMessage( messages.get( "SelectScenarioNameDialog.EmptyName" ) );
			return false;
		}
		// The duplicate check is skipped when the name equals the initial one ignoring case, so
		// renaming "Login" to "login" is allowed. With no initial name, equalsIgnoreCase(null) is
		// false and every name is checked.
		if( !name.equalsIgnoreCase( initialName ) && isUsed( loadTestFacade, name ) )
		{
			// The message is a format string that takes the refused name.
			UISupport.showErrorMessage( String.format( messages.get( "SelectScenarioNameDialog.DuplicateName" ), name ) );
			return false;
		}
		value = name;
		dispose();
		return true;
	}

	private static boolean isUsed( LoadTestFacade loadTestFacade, String name )
	{
		// A linear, case-insensitive scan of all scenarios, so "login" matches "Login".
		for( LoadScenario scenario : loadTestFacade.getScenarios() )
		{
			if( name.equalsIgnoreCase( scenario.getName() ) )
				return true;
		}
		return false;
	}

	static String firstFreeName( LoadTestFacade loadTestFacade )
	{
		// Tries 1, 2, 3 and so on and stops at the first unused number; if the names for 1 and 3
		// are taken, 2 is returned.
		for( int i = 1;; i++ )
		{
			String name = String.format( messages.get( "SelectScenarioNameDialog.DefaultName" ), i );
			if( !isUsed( loadTestFacade, name ) )
				return name;
		}
	}
}
