/*
 * Builds a modal dialog, owned by the main frame, that shows the load test's title in a message
 * with one close button; the caller has to make it visible.
 */
package com.eviware.loadui.ui.view.test;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.license.api.LicenseManagerService;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Plain modal notice that a load test has finished.
 */
public class TestFinishDialog extends JDialog
{
	private static final MessageSupport messages = MessageSupport.getMessages( TestFinishDialog.class );

	public TestFinishDialog( LoadTestFacade loadTestFacade, LoadUITestUtils loadUITestUtils,
			LicenseManagerService licenseManagerService, ReadyApiEventBus eventBus )
	{
		super( UISupport.getMainFrame(), messages.get( "TestFinishDialog.Title" ), true );
		// One centered column with 16-pixel insets and 16 pixels between message and button.
		JPanel panel = new JPanel( new MigLayout( "wrap 1, ins 16", "[grow,center]", "[]16[]" ) );
		panel.add( new JLabel( messages.get( "TestFinishDialog.Message", loadTestFacade.getTitle() ) ) );
		JButton closeButton = new JButton( messages.get( "TestFinishDialog.Close" ) );
		// dispose closes the dialog and frees its window resources.
		closeButton.addActionListener( e -> dispose() );
		panel.add( closeButton );
		setContentPane( panel );
		// Enter presses the close button.
		getRootPane().setDefaultButton( closeButton );
		// pack comes first so the size is known when centering on the owner.
		pack();
		setLocationRelativeTo( getOwner() );
	}
}
