/*
 * Modal dialog over the main frame whose content is the new-load-test view built by the factory
 * for the given project, sized to that content and centred on its owner.
 */
package com.welvitro.loadui.view.test.add;

import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * Modal "new load test" dialog over the main frame; its content is the factory's
 * NewLoadUITestDialogLayout for the project.
 */
public class NewLoadUITestDialog extends JDialog
{
	private static final MessageSupport messages = MessageSupport.getMessages( NewLoadUITestDialog.class );

	public NewLoadUITestDialog( LoadUIViewFactory viewFactory, WsdlProject project )
	{
		// The true argument makes the dialog modal. Closing it disposes it instead of hiding it.
		super( UISupport.getMainFrame(), messages.get( "NewLoadUITestDialog.Title" ), true );
		setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
		setContentPane( viewFactory.createNewLoadUITestView( project ) );
		// pack runs before setLocationRelativeTo so the dialog's size is known when it is centred.
		pack();
		setLocationRelativeTo( getOwner() );
	}
}
