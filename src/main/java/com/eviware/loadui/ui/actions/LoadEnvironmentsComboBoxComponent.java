/*
 * Combo box that follows whichever project the current selection belongs to, through a bus
 * handler. It listens to that project's environment properties and rebuilds its items on the event
 * thread. Index 0 is the default entry (no environment), and index i stands for entry i-1 of the
 * project's environment list. The refreshing flag stops the selection events fired during a
 * rebuild from writing back to the project.
 */
package com.eviware.loadui.ui.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.core.utils.TargetProviderUtil;

import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;

/**
 * The environment picker of the module toolbar: the default entry (no environment) and the
 * environments of the selected project, showing its active one; picking one makes it active.
 */
@ReadyApiEventHandler
public class LoadEnvironmentsComboBoxComponent extends JComboBox<String>
{
	private static final MessageSupport messages = MessageSupport.getMessages( LoadEnvironmentsComboBoxComponent.class );
	/**
	 * A single listener instance, so the same object can be removed when the project changes. It
	 * moves the rebuild onto the event dispatch thread, where Swing state has to be changed.
	 */
	private final PropertyChangeListener listener = e -> SwingUtilities.invokeLater( this::refresh );
	private WsdlProjectPro project;
	/**
	 * True while refresh rebuilds the items. removeAllItems, addItem and setSelectedIndex fire
	 * action events, which would otherwise set the project's active environment.
	 */
	private boolean refreshing;

	public LoadEnvironmentsComboBoxComponent()
	{
		super( new String[] { messages.get( "LoadEnvironmentsComboBoxComponent.Default" ) } );
		setToolTipText( messages.get( "LoadEnvironmentsComboBoxComponent.Tooltip" ) );
		setEnabled( false );
		// keeps its width in a toolbar
		setMaximumSize( getPreferredSize() );
		addActionListener( e -> {
			// Maps the combo index back to the list: index 0 clears the active environment, and
			// index 2 picks environment list entry 1.
			if( !refreshing && project != null )
				project.setActiveEnvironment( getSelectedIndex() > 0 ? project.getEnvironmentList().get( getSelectedIndex() - 1 )
						: null );
		} );
	}

	@Handler
	public void onModelItemSelection( ModelItemSelectionMessage message )
	{
		WsdlProjectPro selected = TargetProviderUtil.getModelItemForType( message.getItemSelected(), WsdlProjectPro.class );
		// Selecting another item of the same project changes nothing here. A selection outside any
		// project gives null, which detaches the old project and disables the box.
		if( selected == project )
			return;
		if( project != null )
			project.removePropertyChangeListener( listener );
		project = selected;
		if( project != null )
		{
			project.addPropertyChangeListener( WsdlProjectPro.ENVIRONMENTS_PROPERTY, listener );
			project.addPropertyChangeListener( WsdlProjectPro.ACTIVE_ENVIRONMENT_PROPERTY, listener );
		}
		// Deferred like the listener, so the rebuild also runs on the event thread when the bus
		// calls this handler.
		SwingUtilities.invokeLater( this::refresh );
	}

	private void refresh()
	{
		refreshing = true;
		removeAllItems();
		addItem( messages.get( "LoadEnvironmentsComboBoxComponent.Default" ) );
		// Read before the loop; refresh uses it only to choose the index.
		EnvironmentImpl active = project == null ? null : project.getActiveEnvironment();
		if( project != null )
			for( EnvironmentImpl environment : project.getEnvironmentList() )
				addItem( environment.getName() );
		// indexOf plus one turns a list position into a combo index: the second environment
		// becomes index 2. If the active environment is not in the list, indexOf gives -1 and the
		// box falls back to index 0, the default entry.
		setSelectedIndex( active == null ? 0 : project.getEnvironmentList().indexOf( active ) + 1 );
		// With no project the box stays on the default entry and disabled, so the action listener
		// has nothing to set.
		setEnabled( project != null );
		refreshing = false;
	}
}
