/*
 * Static helper that never blocks its caller. It queues the dialog with invokeLater, so the call
 * returns at once from any thread, and the modal dialog then appears on the event thread, owned by
 * the main frame.
 */
package com.eviware.loadui.ui.utils;

import com.eviware.soapui.support.UISupport;

import java.awt.HeadlessException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Shows a message in a modal dialog on the main window, whichever module is active.
 */
public class ForceShowErrorDialogHelper
{
	private static final Log log = LogFactory.getLog( ForceShowErrorDialogHelper.class );

	private ForceShowErrorDialogHelper()
	{
	}

	public static void forceShowInfoMessage( final String message, final String title )
	{
		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Uses the information icon and type, whatever the class name says.
					JOptionPane.showMessageDialog( UISupport.getMainFrame(), message, title, JOptionPane.INFORMATION_MESSAGE );
				}
				catch( HeadlessException e )
				{
					// JOptionPane throws HeadlessException when no display is available; the
					// message then goes to the info log as "title: message" instead.
					log.info( title + ": " + message );
				}
			}
		} );
	}
}
