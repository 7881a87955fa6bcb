/* Stand-in for the platform dialog's informational label: grey text. */
package com.eviware.soapui.ui.readydialog.components;

import com.eviware.soapui.ui.readydialog.support.ReadyApiStyles;

import javax.swing.JLabel;

public class ReadyApiInfoLabel extends JLabel
{
	public ReadyApiInfoLabel( String text )
	{
		super( text );
		setForeground( ReadyApiStyles.Colors.GRAY );
	}
}
