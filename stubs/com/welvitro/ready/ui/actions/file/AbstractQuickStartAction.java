/* Stand-in for the platform's quick-start action: sends analytics, shows the quick-start dialog and then the wizard of the
   chosen option; a cancel ends quietly. */
package com.welvitro.ready.ui.actions.file;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.QuickStartDialog;
import com.welvitro.ready.ui.WizardDialog;

public abstract class AbstractQuickStartAction extends AbstractAction
{
	protected AbstractQuickStartAction( String caption, String iconPath )
	{
		super( caption, UISupport.createImageIcon( iconPath ) );
	}

	protected abstract void sendAnalytics();

	protected abstract QuickStartDialog getQuickStartDialog();

	public abstract WizardDialog getWizardDialog( String selectedOption );

	@Override
	public void actionPerformed( ActionEvent e )
	{
		sendAnalytics();
		QuickStartDialog quickStartDialog = getQuickStartDialog();
		quickStartDialog.setVisible( true );
		String option = quickStartDialog.getSelectedOption();
		if( option != null )
			getWizardDialog( option ).setVisible( true );
	}
}
