/* Stand-in for the workbench's default dialogs: JOptionPane and JFileChooser over the main frame. */
package com.eviware.x.dialogs;

import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XFormDialog;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SwingDialogs implements XDialogs
{
	private static final Log log = LogFactory.getLog( SwingDialogs.class );

	/**
	 * Without a display nothing can be asked: the text is logged and the call answers "no".
	 */
	private static boolean headless( String text )
	{
		if( GraphicsEnvironment.isHeadless() )
			log.info( "No display for dialog: " + text );
		return GraphicsEnvironment.isHeadless();
	}

	public void showErrorMessage( String message )
	{
		if( headless( message ) )
			return;
		JOptionPane.showMessageDialog( UISupport.getMainFrame(), message, "Error", JOptionPane.ERROR_MESSAGE );
	}

	public void showInfoMessage( String message )
	{
		if( headless( message ) )
			return;
		JOptionPane.showMessageDialog( UISupport.getMainFrame(), message, "Information", JOptionPane.INFORMATION_MESSAGE );
	}

	public boolean confirm( String question, String title )
	{
		if( headless( question ) )
			return false;
		return JOptionPane.showConfirmDialog( UISupport.getMainFrame(), question, title, JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
	}

	public String prompt( String question, String title, String initialValue )
	{
		if( headless( question ) )
			return null;
		Object value = JOptionPane.showInputDialog( UISupport.getMainFrame(), question, title, JOptionPane.QUESTION_MESSAGE,
				null, null, initialValue );
		return value == null ? null : value.toString();
	}

	public ConfirmDontAskResult confirmDontAsk( String question, String title )
	{
		if( headless( question ) )
			return null;
		JCheckBox dontAsk = new JCheckBox( "Do not ask again" );
		int answer = JOptionPane.showConfirmDialog( UISupport.getMainFrame(), new Object[] { question, dontAsk }, title,
				JOptionPane.YES_NO_OPTION );
		if( answer != JOptionPane.YES_OPTION && answer != JOptionPane.NO_OPTION )
			return null;
		return new ConfirmDontAskResult( answer == JOptionPane.YES_OPTION, dontAsk.isSelected() );
	}

	public File chooseFile( String title, boolean forSave )
	{
		if( headless( title ) )
			return null;
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle( title );
		chooser.setFileSelectionMode( forSave ? JFileChooser.FILES_ONLY : JFileChooser.FILES_AND_DIRECTORIES );
		int answer = forSave ? chooser.showSaveDialog( UISupport.getMainFrame() ) : chooser.showOpenDialog( UISupport
				.getMainFrame() );
		return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	public boolean showForm( XFormDialog form, String title )
	{
		if( headless( title ) )
			return false;
		return JOptionPane.showConfirmDialog( UISupport.getMainFrame(), form.getPanel(), title, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE ) == JOptionPane.OK_OPTION;
	}
}
