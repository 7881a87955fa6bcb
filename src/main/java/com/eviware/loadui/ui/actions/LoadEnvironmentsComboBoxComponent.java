package com.eviware.loadui.ui.actions;

import com.eviware.soapui.support.MessageSupport;

import javax.swing.JComboBox;

/**
 * The environment picker of the module toolbar. Load tests always run against the default
 * environment, which is its only entry.
 */
public class LoadEnvironmentsComboBoxComponent extends JComboBox<String>
{
	private static final MessageSupport messages = MessageSupport.getMessages( LoadEnvironmentsComboBoxComponent.class );

	public LoadEnvironmentsComboBoxComponent()
	{
		super( new String[] { messages.get( "LoadEnvironmentsComboBoxComponent.Default" ) } );
		setToolTipText( messages.get( "LoadEnvironmentsComboBoxComponent.Tooltip" ) );
		// keeps its width in a toolbar
		setMaximumSize( getPreferredSize() );
	}
}
