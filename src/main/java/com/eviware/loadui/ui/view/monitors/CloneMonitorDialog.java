/*
 * Copies one monitored server into other load tests. buildContent fills a tree of load tests; on
 * OK, handleOk collects the checked ones, reads every monitor's credentials once and runs
 * cloneInto per target. cloneInto posts a server-create command carrying the first monitor, then
 * finds the new server by name and posts a monitor-create command for each further one. A target
 * that already has a server of that name is reported and skipped, while the other targets still go
 * ahead.
 */
package com.eviware.loadui.ui.view.monitors;

import com.eviware.loadui.api.events.command.monitors.MonitoringMonitorCreateCommand;
import com.eviware.loadui.api.events.command.monitors.MonitoringServerCreateCommand;
import com.eviware.soapui.impl.wsdl.actions.project.FlatDialog;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.jidesoft.swing.CheckBoxTree;
import com.welvitro.load.facade.AbstractMonitorCredentials;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.MonitoringMonitor;
import com.welvitro.load.facade.MonitoringServer;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Copies a monitored server with all its monitors and their settings into the load tests checked
 * in a tree of every open project's load tests.
 */
public class CloneMonitorDialog extends FlatDialog
{
	private static final MessageSupport messages = MessageSupport.getMessages( CloneMonitorDialog.class );

	private final LoadUITestUtils loadUITestUtils;
	private final LoadTestFacade loadTestFacade;
	private final MonitoringServer server;
	private final ReadyApiEventBus eventBus;
	/**
	 * Set by buildContent; getCheckedLoadTests needs it to have run.
	 */
	private LoadTestTree loadTestTree;

	public CloneMonitorDialog( LoadUITestUtils loadUITestUtils, LoadTestFacade loadTestFacade, MonitoringServer server,
			ReadyApiEventBus eventBus )
	{
		super( messages.get( "CloneMonitorDialog.Title" ), messages.get( "CloneMonitorDialog.Description", server
				.getName() ), "/loadui/monitor/howto/creating-server.html", messages
				.get( "CloneMonitorDialog.HelpLinkName" ), true );
		this.loadUITestUtils = loadUITestUtils;
		this.loadTestFacade = loadTestFacade;
		this.server = server;
		this.eventBus = eventBus;
		setPreferredSize( new Dimension( 400, 450 ) );
	}

	@Override
	protected Component buildContent()
	{
		loadTestTree = new LoadTestTree( messages.get( "CloneMonitorDialog.RootTitle" ) );
		return loadTestTree;
	}

	/**
	 * The load tests checked in the tree, other than the one the server belongs to.
	 */
	List<LoadTestModelItem> getCheckedLoadTests()
	{
		List<LoadTestModelItem> checked = new ArrayList<>();
		CheckBoxTree tree = loadTestTree.getTree();
		// getRowCount counts the displayed rows, so nodes under a collapsed parent are not
		// visited.
		for( int row = 0; row < tree.getRowCount(); row++ )
		{
			TreePath path = tree.getPathForRow( row );
			Object userObject = ( ( DefaultMutableTreeNode )path.getLastPathComponent() ).getUserObject();
			// With the second argument true a path also counts as checked when an ancestor node is
			// checked; the server's own load test is left out by identity.
			if( userObject instanceof LoadTestModelItem && tree.getCheckBoxTreeSelectionModel().isPathSelected( path, true )
					&& userObject != loadTestFacade.getLoadTestModelItem() )
			{
				checked.add( ( LoadTestModelItem )userObject );
			}
		}
		return checked;
	}

	@Override
	protected boolean handleOk()
	{
		List<LoadTestModelItem> targets = getCheckedLoadTests();
		if( targets.isEmpty() )
		{
			UISupport.showErrorMessage( messages.get( "CloneMonitorDialog.NothingChecked" ) );
			// Nothing is created when no load test is checked.
			return false;
		}
		List<AbstractMonitorCredentials> monitors = new ArrayList<>();
		for( MonitoringMonitor monitor : server.getMonitors() )
		{
			// Monitors whose credentials read as null are not copied.
			AbstractMonitorCredentials credentials = MonitorUtils.readCredentials( monitor );
			if( credentials != null )
			{
				monitors.add( credentials );
			}
		}
		for( LoadTestModelItem target : targets )
		{
			// Every target gets the same credential objects.
			cloneInto( loadUITestUtils.asLoadUITest( target ).getLoadTestFacade(), monitors );
		}
		return true;
	}

	/**
	 * Creates the server with its first monitor, then adds the others to the new server. The
	 * commands are posted synchronously so the new server can be looked up between them.
	 */
	private void cloneInto( LoadTestFacade target, List<AbstractMonitorCredentials> monitors )
	{
		// A server name already present in the target stops this target only.
		for( MonitoringServer existing : target.getMonitoringServers() )
		{
			if( existing.getName().equals( server.getName() ) )
			{
				UISupport.showErrorMessage( messages.get( "CloneMonitorDialog.ServerExists", server.getName(), target
						.getTitle() ) );
				return;
			}
		}
		String projectId = target.getProjectId();
		// With no monitors the server is created without one.
		eventBus.post( new MonitoringServerCreateCommand( projectId, server.getName(), server.getHost(), monitors
				.isEmpty() ? null : monitors.get( 0 ), true ) );
		// The name was absent before the post, so a match here is the new server.
		for( MonitoringServer created : target.getMonitoringServers() )
		{
			if( created.getName().equals( server.getName() ) )
			{
				// The sublist skips the first monitor, already sent with the server; with no
				// monitors it runs from 0 to 0 and is empty.
				for( AbstractMonitorCredentials credentials : monitors.subList( Math.min( 1, monitors.size() ), monitors
						.size() ) )
				{
					eventBus.post( new MonitoringMonitorCreateCommand( projectId, created.getId(), credentials, true ) );
				}
			}
		}
	}
}
