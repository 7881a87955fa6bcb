/* Stand-in for the host workbench's help action: opens a help page in the desktop browser when there is one. */
package com.eviware.soapui.impl.support.actions;

import com.eviware.soapui.support.UISupport;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.net.URI;

import javax.swing.AbstractAction;

public class ShowOnlineHelpAction extends AbstractAction
{
	private final String url;

	public ShowOnlineHelpAction( String url )
	{
		super( "Online Help" );
		this.url = url;
		putValue( SMALL_ICON, UISupport.createImageIcon( "/help.png" ) );
		putValue( SHORT_DESCRIPTION, "Shows online help" );
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		try
		{
			if( Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported( Desktop.Action.BROWSE ) )
				Desktop.getDesktop().browse( URI.create( url ) );
		}
		catch( Exception ex )
		{
			UISupport.showErrorMessage( "Cannot open " + url + ": " + ex.getMessage() );
		}
	}
}
