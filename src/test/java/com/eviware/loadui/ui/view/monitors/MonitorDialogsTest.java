/*
 * Drives the monitoring tab's dialogs for servers and their monitors, and checks the model in the
 * load test facade. openEditor must run first: it creates a load test, opens it on the Monitoring
 * tab and keeps the utils, the facade, the monitors list and its tree for the other helpers. In
 * the tree each server row is followed by its monitors, so a server with one monitor gives two
 * rows, and the dialogs act on the selected row. Input goes through AgentDialogsTest.type, which
 * fills the showing, editable fields by position.
 */
package com.eviware.loadui.ui.view.monitors;

import com.eviware.loadui.api.events.command.monitors.MonitoringServerCreateCommand;
import com.eviware.loadui.pro.api.monitoring.Monitor;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.jidesoft.swing.CheckBoxTree;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.MonitorType;
import com.welvitro.load.facade.MonitoringServer;
import com.welvitro.load.facade.MySqlCredentials;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.loadui.test.WorkbenchTest;
import com.welvitro.loadui.view.test.LoadUITestPanel;
import com.welvitro.loadui.view.utils.EditNameDialog;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

import static com.eviware.loadui.ui.view.agent.AgentDialogsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MonitorDialogsTest extends WorkbenchTest
{
	private LoadUITestUtils utils;
	private LoadTestFacade facade;
	private LoadUIMonitorsList list;
	/**
	 * Row 0 is the first server, and the rows after it are its monitors.
	 */
	private JTree tree;

	/** A load test of the started project, opened in its editor on the Monitoring tab. */
	private void openEditor()
	{
		utils = injector().getInstance( LoadUITestUtils.class );
		LoadUITestPro item = onEdt( () -> utils.createLoadTest( project(), "Load", "Scenario 1" ) );
		facade = utils.asLoadUITest( item ).getLoadTestFacade();
		list = onEdt( () -> {
			frame.showDesktopPanel( item );
			LoadUITestPanel panel = find( frame, LoadUITestPanel.class, p -> true );
			panel.selectTab( LoadUITestPanel.MONITORING );
			return find( panel, LoadUIMonitorsList.class, l -> true );
		} );
		tree = find( list, JTree.class, t -> true );
	}

	private AddMonitorDialog openDialog( String button, int selectedRow )
	{
		onEdt( () -> {
			// Row -1 selects no valid row and is used with Add server...; a monitor row is
			// selected for Add monitor....
			tree.setSelectionRow( selectedRow );
			return null;
		} );
		return openWindow( AddMonitorDialog.class, () -> button( list, button ).doClick() );
	}

	private void addDbServer( LoadTestFacade target )
	{
		// The credentials named Db on port 3307 become the server's first monitor, which
		// monitor(facade, 0) reads back.
		MySqlCredentials credentials = new MySqlCredentials();
		credentials.name = "Db";
		credentials.setPort( 3307 );
		// Posted on the event bus rather than through a dialog, so a test can start with a server
		// already in place.
		EventBus.getEventBus().post( new MonitoringServerCreateCommand( target.getProjectId(), "Db server", "db-host",
				credentials, true ) );
	}

	private static Monitor monitor( LoadTestFacade facade, int index )
	{
		// Always reads the first server; index chooses a monitor under it.
		return facade.getMonitoringServers().get( 0 ).getMonitors().get( index ).getMonitor();
	}

	@Test
	public void addsAServerWithItsFirstMonitorThenAnotherMonitor()
	{
		openEditor();
		AddMonitorDialog dialog = openDialog( "Add server...", -1 );
		onEdt( () -> {
			// Choosing MySQL before typing is what gives the form its port and user name fields.
			find( dialog, JComboBox.class, c -> true ).setSelectedItem( MonitorType.MySQL );
			return null;
		} );
		// server name, host, monitor name, then the MySQL settings: port, user name
		type( dialog, "Db server", "db-host", "Db", "3307", "reader" );
		click( button( dialog, "OK" ) );
		waitFor( "the server with its monitor", () -> tree.getRowCount() == 2 );
		MonitoringServer server = facade.getMonitoringServers().get( 0 );
		assertEquals( "Db server", server.getName() );
		assertEquals( "db-host", server.getHost() );
		assertEquals( "Db", monitor( facade, 0 ).getName() );
		// The port is stored as a Long, which is why 3307L is compared.
		assertEquals( 3307L, monitor( facade, 0 ).getProperty( "port" ).getValue() );
		assertEquals( "reader", monitor( facade, 0 ).getProperty( "username" ).getValue() );

		// Row 1 is the Db monitor, and the new monitor goes to its server as monitor(facade, 1).
		AddMonitorDialog second = openDialog( "Add monitor...", 1 );
		// Typing only the first field changes the name and leaves the other fields as they were.
		type( second, "Db" );
		click( button( second, "OK" ) );
		assertEquals( "[This server already has a monitor with that name.]", dialogs.errors.toString() );
		// The second field is read back below as the snmpPort property.
		type( second, "Snmp", "1161" );
		click( button( second, "OK" ) );
		waitFor( "the second monitor", () -> tree.getRowCount() == 3 );
		assertEquals( "Snmp", monitor( facade, 1 ).getName() );
		assertEquals( 1161L, monitor( facade, 1 ).getProperty( "snmpPort" ).getValue() );
	}

	/**
	 * Selects a row, edits it through EditNameDialog and returns the text that the tree renderer
	 * gives that row afterwards.
	 */
	private String editRow( int row, String... texts )
	{
		onEdt( () -> {
			tree.setSelectionRow( row );
			return null;
		} );
		EditNameDialog dialog = openWindow( EditNameDialog.class, () -> button( list, "Edit..." ).doClick() );
		type( dialog, texts );
		click( button( dialog, "OK" ) );
		// Renderer arguments: not selected, expanded, not a leaf, the row, no focus.
		return onEdt( () -> ( ( JLabel )tree.getCellRenderer().getTreeCellRendererComponent( tree, tree.getPathForRow(
				row ).getLastPathComponent(), false, true, false, row, false ) ).getText() );
	}

	@Test
	public void editsAServerAndAMonitorAndKeepsThemOnSave() throws Exception
	{
		openEditor();
		addDbServer( facade );
		waitFor( "the server", () -> tree.getRowCount() == 2 );
		// server name, host; then monitor name and the MySQL settings: port
		assertEquals( "Web server (web-host)", editRow( 0, "Web server", "web-host" ) );
		assertEquals( "Db 2", editRow( 1, "Db 2", "3310" ) );
		// Reading from the reopened facade shows that the edits were saved.
		LoadTestFacade again = saveAndReopen();
		MonitoringServer server = again.getMonitoringServers().get( 0 );
		assertEquals( "Web server web-host", server.getName() + " " + server.getHost() );
		assertEquals( "Db 2", monitor( again, 0 ).getName() );
		assertEquals( 3310L, monitor( again, 0 ).getProperty( "port" ).getValue() );
	}

	@Test
	public void addServerRefusesBadInputAndTheTreeFollowsDeletions()
	{
		openEditor();
		addDbServer( facade );
		waitFor( "the server", () -> tree.getRowCount() == 2 );
		AddMonitorDialog dialog = openDialog( "Add server...", -1 );
		// server name, host, monitor name
		String[][] refused = { { "Web", " ", "Web" }, { "Web", "DB-HOST", "Web" }, { "Web", "web-host", " " },
				{ "", "web-host", "Web" }, { "Db server", "web-host", "Web" } };
		for( String[] input : refused )
		{
			type( dialog, input );
			click( button( dialog, "OK" ) );
			assertTrue( String.join( "|", input ), dialog.isShowing() );
		}
		// Each of the five rows added one message, and no second server was created.
		assertEquals( 5, dialogs.errors.size() );
		assertEquals( 1, facade.getMonitoringServers().size() );
		click( button( dialog, "Cancel" ) );

		onEdt( () -> {
			tree.setSelectionRow( 1 );
			return null;
		} );
		// Deleting the monitor row leaves the server behind; deleting row 0 afterwards removes the
		// server.
		click( button( list, "Delete" ) );
		waitFor( "the monitor gone", () -> tree.getRowCount() == 1 );
		onEdt( () -> {
			tree.setSelectionRow( 0 );
			return null;
		} );
		click( button( list, "Delete" ) );
		waitFor( "the server gone", () -> tree.getRowCount() == 0 );
		assertTrue( facade.getMonitoringServers().isEmpty() );
	}

	@Test
	public void clonesAServerIntoLoadTestsCheckedInTheLoadTestTree()
	{
		openEditor();
		// A second project in the workspace, with its own load test, gives the clone dialog
		// another target.
		WsdlProject other = onEdt( () -> ApplicationEnvironment.getWorkspace().createProject( "Other" ) );
		LoadUITestPro far = onEdt( () -> utils.createLoadTest( other, "Far", "Scenario 1" ) );
		addDbServer( facade );
		waitFor( "the server", () -> tree.getRowCount() == 2 );
		onEdt( () -> {
			tree.setSelectionRow( 0 );
			return null;
		} );
		CloneMonitorDialog dialog = openWindow( CloneMonitorDialog.class, () -> button( list, "Clone..." ).doClick() );
		CheckBoxTree checkBoxTree = find( dialog, LoadTestTree.class, t -> true ).getTree();
		List<Object> rows = onEdt( () -> {
			List<Object> objects = new ArrayList<>();
			// Row 0 is skipped, and the rows from 1 on list each project followed by its load
			// tests, as the list assertion shows.
			for( int row = 1; row < checkBoxTree.getRowCount(); row++ )
				objects.add( ( ( DefaultMutableTreeNode )checkBoxTree.getPathForRow( row ).getLastPathComponent() )
						.getUserObject() );
			return objects;
		} );
		assertEquals( List.of( project(), facade.getLoadTestModelItem(), other, far ), rows );
		assertTrue( rows.get( 2 ) instanceof Project );

		// The source load test is listed too, but with nothing else checked OK is refused.
		click( button( dialog, "OK" ) );
		assertEquals( "[Check at least one other load test.]", dialogs.errors.toString() );
		onEdt( () -> {
			// Row 4 is far, the other project's load test.
			checkBoxTree.getCheckBoxTreeSelectionModel().addSelectionPath( checkBoxTree.getPathForRow( 4 ) );
			return null;
		} );
		click( button( dialog, "OK" ) );
		// The clone lands in the target's facade with the server's name, host and monitor port.
		LoadTestFacade target = utils.asLoadUITest( far ).getLoadTestFacade();
		MonitoringServer clone = target.getMonitoringServers().get( 0 );
		assertEquals( "Db server db-host", clone.getName() + " " + clone.getHost() );
		assertEquals( 3307L, monitor( target, 0 ).getProperty( "port" ).getValue() );
	}
}
