/*
 * Builds a two-column form from a name field, an optional host field and an optional settings
 * component, and routes OK through a Change callback. The constructor creates the fields from the
 * starting values, buildContent lays each label and field out as one row, and handleOk reads the
 * fields back and returns the callback's verdict unchanged.
 */
package com.welvitro.loadui.view.utils;

import com.eviware.soapui.impl.wsdl.actions.project.FlatDialog;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.loadui.view.monitoring.AbstractCredentialsEditor;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Edits the name of an agent, a monitored server or a monitor, with a host field or a monitor's
 * settings form below it. OK hands the typed values to the caller, which posts the change and may
 * refuse them.
 */
public class EditNameDialog extends FlatDialog
{
	private static final MessageSupport messages = MessageSupport.getMessages( EditNameDialog.class );

	/** Posts the change; false keeps the dialog open. The host is null without a host field. */
	public interface Change
	{
		boolean apply( String name, String host );
	}

	private final JTextField nameField;
	private final JTextField hostField;
	private final Component settings;
	private final Change change;

	public EditNameDialog( String title, String name, String host, Component settings, Change change )
	{
		super( title, null, null, true );
		nameField = new JTextField( name, 20 );
		// Only null leaves the host field out; an empty string still gets an empty field, and
		// handleOk then passes its trimmed text.
		hostField = host == null ? null : new JTextField( host, 20 );
		this.settings = settings;
		this.change = change;
	}

	@Override
	protected Component buildContent()
	{
		JPanel panel = new JPanel( new MigLayout( "wrap 2, ins 8, gap 8! 8!",
				AbstractCredentialsEditor.LAYOUT_COLUMNS_CONSTRAINTS ) );
		panel.add( new JLabel( messages.get( "EditNameDialog.Name" ) ) );
		panel.add( nameField );
		if( hostField != null )
		{
			panel.add( new JLabel( messages.get( "EditNameDialog.Host" ) ) );
			panel.add( hostField );
		}
		if( settings != null )
		{
			// The settings component spans both columns and stretches to the form's width, below
			// the name and host rows.
			panel.add( settings, "span 2, growx" );
		}
		return panel;
	}

	@Override
	protected boolean handleOk()
	{
		// Both values are trimmed first, so " web01 " arrives as "web01" and a blank name arrives
		// as an empty string for the callback to judge.
		return change.apply( nameField.getText().trim(), hostField == null ? null : hostField.getText().trim() );
	}
}
