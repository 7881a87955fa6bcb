/* Stand-in for the workbench's environments view of a project: the list of its environments with the clone button. */
package com.eviware.soapui.ui.workbench;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.CloneEnvironmentAction;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXList;

public class EnvironmentsDialog extends JDialog
{
	private final WsdlProjectPro project;
	private final DefaultListModel<String> names = new DefaultListModel<>();
	private final JXList list = new JXList( names );
	private final PropertyChangeListener listener = e -> SwingUtilities.invokeLater( this::refresh );

	/**
	 * The clone button acts on the selected environment and is enabled while one is selected.
	 */
	public EnvironmentsDialog( WsdlProjectPro project )
	{
		super( UISupport.getMainFrame(), "Environments of " + project.getName(), false );
		this.project = project;
		list.setName( "Environments" );
		list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		CloneEnvironmentAction cloneAction = new CloneEnvironmentAction( project, list );
		list.addListSelectionListener( e -> cloneAction.setEnabled( list.getSelectedValue() != null ) );
		JXToolBar toolbar = UISupport.createToolbar();
		toolbar.add( new JButton( cloneAction ) );
		getContentPane().add( toolbar, BorderLayout.NORTH );
		getContentPane().add( new JScrollPane( list ), BorderLayout.CENTER );
		project.addPropertyChangeListener( WsdlProjectPro.ENVIRONMENTS_PROPERTY, listener );
		refresh();
		setSize( 320, 300 );
		setLocationRelativeTo( getOwner() );
	}

	private void refresh()
	{
		Object selected = list.getSelectedValue();
		names.clear();
		for( EnvironmentImpl environment : project.getEnvironmentList() )
			names.addElement( environment.getName() );
		list.setSelectedValue( selected, false );
	}

	@Override
	public void dispose()
	{
		project.removePropertyChangeListener( listener );
		super.dispose();
	}
}
