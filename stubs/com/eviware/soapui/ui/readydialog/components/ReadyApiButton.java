/* Stand-in for the platform dialog button. */
package com.eviware.soapui.ui.readydialog.components;

import javax.swing.JButton;

public class ReadyApiButton extends JButton
{
	public ReadyApiButton( String text )
	{
		super( text );
	}
}
