/*
 * Keeps a Swing tree of a load test's monitoring servers and their monitors in step with the event
 * bus. User actions never edit the tree directly: they open dialogs or post update and delete
 * commands on the bus. The matching created, deleted or property-update notifications come back
 * through the @Handler methods, which, for this project only, schedule refresh on the event
 * thread. refresh rebuilds every node from the facade and restores the previous selection, and the
 * selection decides which toolbar buttons are enabled. The panel registers on the bus at
 * construction and unregisters in release.
 */
package com.eviware.loadui.ui.view.monitors;

import com.eviware.loadui.api.events.command.monitors.MonitoringMonitorDeleteCommand;
import com.eviware.loadui.api.events.command.monitors.MonitoringMonitorUpdateCommand;
import com.eviware.loadui.api.events.command.monitors.MonitoringServerDeleteCommand;
import com.eviware.loadui.api.events.command.monitors.MonitoringServerUpdateCommand;
import com.eviware.loadui.api.events.notify.monitor.MonitoringMonitorCreatedNotification;
import com.eviware.loadui.api.events.notify.monitor.MonitoringMonitorDeletedNotification;
import com.eviware.loadui.api.events.notify.monitor.MonitoringMonitorPropertyUpdateNotification;
import com.eviware.loadui.api.events.notify.monitor.MonitoringServerCreatedNotification;
import com.eviware.loadui.api.events.notify.monitor.MonitoringServerDeletedNotification;
import com.eviware.loadui.api.events.notify.monitor.MonitoringServerPropertyUpdateNotification;
import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.AbstractMonitorCredentials;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.MonitoringMonitor;
import com.welvitro.load.facade.MonitoringServer;
import com.welvitro.loadui.view.monitoring.AbstractCredentialsEditor;
import com.welvitro.loadui.view.utils.EditNameDialog;
import com.welvitro.loadui.view.utils.FlatButton;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

/**
 * The monitored servers of a load test with their monitors, and buttons to add a server, add a
 * monitor to the selected server, edit the selected server (name, host) or monitor (name, settings),
 * clone the selected server into other load tests and delete the selection. The tree follows the monitoring notifications of this test.
 */
public class LoadUIMonitorsList extends JPanel implements Releasable
{
	private static final MessageSupport messages = MessageSupport.getMessages( LoadUIMonitorsList.class );

	private final LoadUIViewFactory viewFactory;
	private final LoadTestFacade loadTestFacade;
	/**
	 * Shared bus used both to post commands and to receive notifications; this panel is registered
	 * on it from construction until release.
	 */
	private final ReadyApiEventBus eventBus = EventBus.getEventBus();
	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private final DefaultTreeModel treeModel = new DefaultTreeModel( root );
	private final JTree tree = new JTree( treeModel );
	private final JButton addMonitorButton;
	private final JButton editButton;
	private final JButton cloneButton;
	private final JButton deleteButton;

	public LoadUIMonitorsList( LoadUIViewFactory viewFactory, LoadTestFacade loadTestFacade )
	{
		super( new BorderLayout() );
		this.viewFactory = viewFactory;
		this.loadTestFacade = loadTestFacade;

		JPanel toolbar = new JPanel( new MigLayout( "ins 4, gap 4" ) );
		toolbar.add( new JLabel( messages.get( "LoadUIMonitorsList.Title" ) ), "gapright 12" );
		toolbar.add( createButton( "LoadUIMonitorsList.AddServer", this::addServer ) );
		addMonitorButton = createButton( "LoadUIMonitorsList.AddMonitor", this::addMonitor );
		editButton = createButton( "LoadUIMonitorsList.Edit", this::editSelection );
		cloneButton = createButton( "LoadUIMonitorsList.Clone", this::cloneServer );
		deleteButton = createButton( "LoadUIMonitorsList.Delete", this::deleteSelection );
		toolbar.add( addMonitorButton );
		toolbar.add( editButton );
		toolbar.add( cloneButton );
		toolbar.add( deleteButton );
		add( toolbar, BorderLayout.NORTH );

		tree.setName( "MonitorsTree" );
		// The invisible root holds the servers; root handles keep expand handles on the server
		// rows even though the root is hidden.
		tree.setRootVisible( false );
		tree.setShowsRootHandles( true );
		tree.setCellRenderer( new MonitorCellRenderer() );
		// Every selection change re-evaluates which toolbar buttons are enabled.
		tree.addTreeSelectionListener( e -> updateButtons() );
		add( new JScrollPane( tree ), BorderLayout.CENTER );

		// The first fill happens before registration; after that, rebuilds come from notifications
		// or from outside calls to refresh.
		refresh();
		eventBus.register( this );
	}

	@Override
	public void release()
	{
		// After this the handlers receive nothing more, so the tree no longer follows changes.
		eventBus.unregister( this );
	}

	private JButton createButton( String key, Runnable action )
	{
		JButton button = new FlatButton( messages.get( key ) );
		// The message key doubles as the component name, so each button can be looked up by name.
		button.setName( key );
		button.addActionListener( e -> action.run() );
		return button;
	}

	/**
	 * Rebuilds the tree from the facade, keeping the selected server or monitor selected.
	 */
	public void refresh()
	{
		// Read before the nodes are cleared, because clearing takes the selected node out of the
		// tree.
		Object selected = getSelectedObject();
		root.removeAllChildren();
		DefaultMutableTreeNode selectedNode = null;
		for( MonitoringServer server : loadTestFacade.getMonitoringServers() )
		{
			DefaultMutableTreeNode serverNode = new DefaultMutableTreeNode( server );
			root.add( serverNode );
			// If several items match, the last one visited keeps the selection.
			selectedNode = isSame( selected, server ) ? serverNode : selectedNode;
			for( MonitoringMonitor monitor : server.getMonitors() )
			{
				// allowsChildren false marks monitors as leaves, so they show no expand handle.
				DefaultMutableTreeNode monitorNode = new DefaultMutableTreeNode( monitor, false );
				serverNode.add( monitorNode );
				selectedNode = isSame( selected, monitor ) ? monitorNode : selectedNode;
			}
		}
		// Tells the tree that the whole model changed; without it the rebuilt children would not
		// appear.
		treeModel.reload();
		// getRowCount is read again on each pass, because expanding a server inserts its monitor
		// rows after it. For example, two servers with three monitors each start at 2 rows, reach
		// 5 after row 0 expands, and reach 8 after the second server, now row 4, expands. Monitor
		// rows are leaves and expand to nothing.
		for( int i = 0; i < tree.getRowCount(); i++ )
		{
			tree.expandRow( i );
		}
		if( selectedNode != null )
		{
			tree.setSelectionPath( new TreePath( selectedNode.getPath() ) );
		}
		// Called last so the buttons match the restored selection, or all end up disabled when
		// nothing was reselected.
		updateButtons();
	}

	/** Wrappers may be fresh on every read, so servers and monitors are matched by id. */
	private static boolean isSame( Object selected, Object item )
	{
		if( selected instanceof MonitoringServer && item instanceof MonitoringServer )
		{
			return ( ( MonitoringServer )selected ).getId().equals( ( ( MonitoringServer )item ).getId() );
		}
		if( selected instanceof MonitoringMonitor && item instanceof MonitoringMonitor )
		{
			// Monitors are compared by reference to their engine monitor object, not by an id.
			return ( ( MonitoringMonitor )selected ).getMonitor() == ( ( MonitoringMonitor )item ).getMonitor();
		}
		return false;
	}

	private Object getSelectedObject()
	{
		// Null without a selection; otherwise the node's user object, which is a server or a
		// monitor.
		Object node = tree.getLastSelectedPathComponent();
		return node instanceof DefaultMutableTreeNode ? ( ( DefaultMutableTreeNode )node ).getUserObject() : null;
	}

	/** The selected server, or the server of the selected monitor; null without selection. */
	private MonitoringServer getSelectedServer()
	{
		Object node = tree.getLastSelectedPathComponent();
		// Walks up from the selected node: a server returns itself and a monitor returns its
		// parent server. The hidden root holds neither, and its null parent ends the loop.
		while( node instanceof DefaultMutableTreeNode )
		{
			Object userObject = ( ( DefaultMutableTreeNode )node ).getUserObject();
			if( userObject instanceof MonitoringServer )
			{
				return ( MonitoringServer )userObject;
			}
			node = ( ( DefaultMutableTreeNode )node ).getParent();
		}
		return null;
	}

	private void updateButtons()
	{
		// Any selection enables all four actions; with a monitor selected, add monitor and clone
		// act on its server.
		boolean hasSelection = getSelectedObject() != null;
		addMonitorButton.setEnabled( hasSelection );
		editButton.setEnabled( hasSelection );
		cloneButton.setEnabled( hasSelection );
		deleteButton.setEnabled( hasSelection );
	}

	private void addServer()
	{
		// Unlike addMonitor, the dialog gets no server.
		new AddMonitorDialog( loadTestFacade, eventBus ).setVisible( true );
	}

	private void addMonitor()
	{
		MonitoringServer server = getSelectedServer();
		if( server != null )
		{
			new AddMonitorDialog( loadTestFacade, eventBus, server ).setVisible( true );
		}
	}

	/**
	 * The selected monitor's name and the settings form of its type, or the selected server's name and
	 * host (only changed values are posted), refused as the add dialog refuses them.
	 */
	private void editSelection()
	{
		// Both are read because a selected monitor needs its parent server for the settings
		// editor, the uniqueness check and the update command.
		Object selected = getSelectedObject();
		MonitoringServer server = getSelectedServer();
		String projectId = loadTestFacade.getProjectId();
		if( selected instanceof MonitoringMonitor )
		{
			MonitoringMonitor monitor = ( MonitoringMonitor )selected;
			AbstractMonitorCredentials credentials = MonitorUtils.readCredentials( monitor );
			if( credentials == null )
			{
				// A monitor of unknown type yields no credentials, so no dialog is opened.
				return;
			}
			// When the dialog is confirmed, the callback checks the name with the facade. A name
			// it refuses shows an error and the callback answers false. Otherwise one update
			// command carries the new name and the edited settings together.
			new EditNameDialog( messages.get( "LoadUIMonitorsList.EditMonitor" ), monitor.getName(), null,
					AbstractCredentialsEditor.createCredentialsEditor( server, credentials ), ( name, host ) -> {
						if( !loadTestFacade.verifyIsUniqueMonitorName( name, monitor, credentials.getServiceType().name(),
								server ) )
						{
							UISupport.showErrorMessage( messages.get( "AddMonitorDialog.ErrorMessage.DuplicateName" ) );
							return false;
						}
						// credentials comes fresh from readCredentials, so setting the name
						// changes only what is posted, not the monitor shown in the tree.
						credentials.name = name;
						eventBus.post( new MonitoringMonitorUpdateCommand( projectId, server.getId(), monitor.getMonitor()
								.getId(), credentials ) );
						return true;
					} ).setVisible( true );
		}
		else if( server != null )
		{
			// A server is edited through its name and host fields with no credentials editor, the
			// reverse of the monitor case.
			new EditNameDialog( messages.get( "LoadUIMonitorsList.EditServer" ), server.getName(), server.getHost(),
					null, ( name, host ) -> {
						// The edited server itself is excluded through equals, so keeping its own
						// name does not count as a duplicate.
						if( loadTestFacade.getMonitoringServers().stream().anyMatch(
								s -> !s.equals( server ) && s.getName().equals( name ) ) )
						{
							UISupport.showErrorMessage( messages.get( "AddMonitorDialog.ErrorMessage.ServerNameAlreadyExist", name ) );
							return false;
						}
						// A host refused by the facade check makes the callback answer false, with
						// no message from this method.
						if( !loadTestFacade.isMonitoringServerIPOk( server, host, true ) )
						{
							return false;
						}
						// Each changed property gets its own command: if both changed, two
						// commands are posted, name first. An edit that changes nothing posts
						// nothing but still answers true.
						if( !name.equals( server.getName() ) )
						{
							eventBus.post( new MonitoringServerUpdateCommand( projectId, server.getId(), "Name", name ) );
						}
						if( !host.equals( server.getHost() ) )
						{
							eventBus.post( new MonitoringServerUpdateCommand( projectId, server.getId(), "HostName", host ) );
						}
						return true;
					} ).setVisible( true );
		}
	}

	private void cloneServer()
	{
		// Also works when a monitor is selected, and then clones its server.
		MonitoringServer server = getSelectedServer();
		if( server != null )
		{
			viewFactory.createCloneMonitorDialog( loadTestFacade, server ).setVisible( true );
		}
	}

	private void deleteSelection()
	{
		Object selected = getSelectedObject();
		MonitoringServer server = getSelectedServer();
		// Covers an empty selection, in which case nothing happens.
		if( server == null )
		{
			return;
		}
		if( selected instanceof MonitoringMonitor )
		{
			MonitoringMonitor monitor = ( MonitoringMonitor )selected;
			if( UISupport.confirm( messages.get( "LoadUIMonitorsList.DeleteMonitor.Question", monitor.getName() ),
					messages.get( "LoadUIMonitorsList.Delete" ) ) )
			{
				// Only the command is posted; the node disappears when the deleted notification
				// arrives and triggers a refresh.
				eventBus.post( new MonitoringMonitorDeleteCommand( loadTestFacade.getProjectId(), server.getId(), monitor
						.getMonitor().getId() ) );
			}
		}
		else if( UISupport.confirm( messages.get( "LoadUIMonitorsList.DeleteServer.Question", server.getName() ),
				messages.get( "LoadUIMonitorsList.Delete" ) ) )
		{
			eventBus.post( new MonitoringServerDeleteCommand( loadTestFacade.getProjectId(), server.getId() ) );
		}
	}

	private void refreshIfMine( String projectId )
	{
		// Notifications for other projects on the shared bus are ignored.
		if( loadTestFacade.isMyProject( projectId ) )
		{
			// refresh touches Swing components, so it is queued on the event dispatch thread
			// whichever thread delivered the notification; several notifications queue several
			// full rebuilds.
			SwingUtilities.invokeLater( this::refresh );
		}
	}

	/**
	 * All six handlers react the same way: a full rebuild, whichever server or monitor changed.
	 */
	@Handler
	void onServerCreated( MonitoringServerCreatedNotification notification )
	{
		refreshIfMine( notification.getProjectId() );
	}

	@Handler
	void onServerDeleted( MonitoringServerDeletedNotification notification )
	{
		refreshIfMine( notification.getProjectId() );
	}

	@Handler
	void onServerChanged( MonitoringServerPropertyUpdateNotification notification )
	{
		refreshIfMine( notification.getProjectId() );
	}

	@Handler
	void onMonitorCreated( MonitoringMonitorCreatedNotification notification )
	{
		refreshIfMine( notification.getProjectId() );
	}

	@Handler
	void onMonitorDeleted( MonitoringMonitorDeletedNotification notification )
	{
		refreshIfMine( notification.getProjectId() );
	}

	@Handler
	void onMonitorChanged( MonitoringMonitorPropertyUpdateNotification notification )
	{
		refreshIfMine( notification.getProjectId() );
	}

	private static class MonitorCellRenderer extends DefaultTreeCellRenderer
	{
		@Override
		public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus )
		{
			super.getTreeCellRendererComponent( tree, value, selected, expanded, leaf, row, hasFocus );
			// Every node, including the hidden root, is a DefaultMutableTreeNode; a user object of
			// neither type keeps the text and icon set by the super call.
			Object userObject = ( ( DefaultMutableTreeNode )value ).getUserObject();
			if( userObject instanceof MonitoringServer )
			{
				MonitoringServer server = ( MonitoringServer )userObject;
				// Server rows show the name followed by the host in parentheses.
				setText( server.getName() + " (" + server.getHost() + ")" );
				setIcon( UISupport.createImageIcon( "/monitoring_server.png" ) );
			}
			else if( userObject instanceof MonitoringMonitor )
			{
				MonitoringMonitor monitor = ( MonitoringMonitor )userObject;
				setText( monitor.getName() );
				setIcon( MonitorUtils.getIconForMonitor( monitor.getMonitor() ) );
			}
			return this;
		}
	}
}
