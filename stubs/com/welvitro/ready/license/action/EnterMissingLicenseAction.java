/* Stand-in for the platform's "enter licence" action: says that no licence can be entered in this build and refuses. */
package com.welvitro.ready.license.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.protection.LicensedModule;

public class EnterMissingLicenseAction extends AbstractAction
{
	private static final EnterMissingLicenseAction INSTANCE = new EnterMissingLicenseAction();

	private EnterMissingLicenseAction()
	{
		super( "Enter licence" );
	}

	public static EnterMissingLicenseAction getInstance()
	{
		return INSTANCE;
	}

	/** Shows the refusal; always false. */
	public static boolean perform()
	{
		UISupport.showInfoMessage( "No licence can be entered in this build." );
		return false;
	}

	/** True only if a valid licence is present, which never happens here; otherwise prompts (and refuses). */
	public static boolean promptForLicenseIfNotPresent( LicensedModule module )
	{
		if( LicenseManagerServiceFactory.getInstance().getLicenseManagerServiceForModule( module ).isLicenseValid() )
			return true;
		return perform();
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		perform();
	}
}
