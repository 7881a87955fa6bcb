/*
 * Drives the load test editor's agent dialogs through Swing and checks the agents that result in
 * the load test facade. Each test first calls openEditor, which fills the facade and editor fields
 * that agentList, openAddAgentDialog, openAddAnyAgentDialog and the assertions read, so it must
 * run before them. Every test instance registers a local agent reference named Runner on port 1992
 * with discovery and removes it afterwards, and the running-agent choices find that reference.
 * Input goes in through type, which fills the showing, editable fields by position. A refusal is
 * checked by the dialog staying open and by the messages collected in dialogs.errors.
 */
package com.eviware.loadui.ui.view.agent;

import com.eviware.loadui.api.discovery.AgentDiscovery;
import com.eviware.loadui.api.events.command.agents.AgentCreateCommand;
import com.eviware.loadui.api.model.SceneItem;
import com.eviware.loadui.impl.discovery.AgentDiscoveryImpl;
import com.eviware.loadui.ui.view.scenario.ScenarioView;
import com.eviware.loadui.util.BeanInjector;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.google.inject.name.Names;
import com.welvitro.load.facade.LoadAgent;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.agent.LoadLocalAgent;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.load.impl.facade.agent.LoadAmazonAgentImpl;
import com.welvitro.loadui.test.WorkbenchTest;
import com.welvitro.loadui.view.test.LoadUITestPanel;
import com.welvitro.loadui.view.test.tabs.LoadUIDistributionPageView;
import com.welvitro.loadui.view.utils.EditNameDialog;
import com.welvitro.ready.core.EventBus;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AgentDialogsTest extends WorkbenchTest
{
	/**
	 * Set by openEditor; the model side that the tests check after each dialog action.
	 */
	private LoadTestFacade facade;
	/**
	 * Editor panel of the load test, searched for the agent list and for the Add agent button.
	 */
	private LoadUITestPanel editor;
	/**
	 * JUnit builds a new instance for each test, so each test registers this reference once and
	 * forgetRunningAgent removes it again.
	 */
	private final AgentDiscovery.AgentReference running = AgentDiscoveryImpl.addLocalAgent( "Runner", 1992 );

	@After
	public void forgetRunningAgent()
	{
		// Without this removal, references left by earlier tests would add rows to the discovered
		// list, and the tests wait for exactly one row.
		AgentDiscoveryImpl.removeLocalAgent( running );
	}

	/** A load test of the started project, opened in its editor on the Distribution tab. */
	private void openEditor()
	{
		LoadUITestUtils utils = injector().getInstance( LoadUITestUtils.class );
		// The model is changed on the event dispatch thread, and onEdt hands back the created
		// item; its first scenario is named Scenario 1.
		LoadUITestPro item = onEdt( () -> utils.createLoadTest( project(), "Load", "Scenario 1" ) );
		facade = utils.asLoadUITest( item ).getLoadTestFacade();
		// The first LoadUITestPanel found is taken, so only this load test's editor should be open
		// in the frame.
		editor = onEdt( () -> {
			frame.showDesktopPanel( item );
			LoadUITestPanel panel = find( frame, LoadUITestPanel.class, p -> true );
			panel.selectTab( LoadUIDistributionPageView.DISTRIBUTION );
			return panel;
		} );
	}

	private JList<?> agentList()
	{
		// The agent list is picked out by its component name AgentList, and it is looked up again
		// on every call so that each wait sees the current model.
		return find( editor, JList.class, l -> "AgentList".equals( l.getName() ) );
	}

	private AddAgentDialog openAddAgentDialog()
	{
		// openWindow runs the click and returns the AddAgentDialog that the click opens; the
		// button is found by its text.
		return openWindow( AddAgentDialog.class, () -> button( editor, "Add agent..." ).doClick() );
	}

	/** The discovery polls still scheduled on the module's executor (the agent dialogs' only periodic tasks). */
	private static long livePolls()
	{
		// The cast needs the named bean to be a ScheduledThreadPoolExecutor, because only that
		// class exposes its queue; any other executor type throws ClassCastException here.
		ScheduledThreadPoolExecutor executor = ( ScheduledThreadPoolExecutor )BeanInjector.getBean(
				ScheduledExecutorService.class, Names.named( "loadui-scheduled-executor-service" ) );
		// Counts queued tasks that are not yet done. A cancelled task counts as done, so a stopped
		// poll drops out of the count even while it is still in the queue: one open dialog gives
		// 1, and after Cancel the count is 0.
		return executor.getQueue().stream().filter( task -> !( ( Future<?> )task ).isDone() ).count();
	}

	/** The showing editable text fields under the container, in order. */
	public static List<JTextField> fields( Container container )
	{
		List<JTextField> fields = new ArrayList<>();
		// The predicate never matches. It collects each showing, editable field and returns false,
		// so the search does not stop at a match and the list keeps the fields in the order they
		// were visited.
		find( container, JTextField.class, f -> {
			if( f.isShowing() && f.isEditable() )
				fields.add( f );
			return false;
		} );
		return fields;
	}

	/**
	 * Sets texts[i] into the i-th showing, editable field, and a null entry leaves that field as
	 * it is: type(dialog, null, null, "0") changes only the third field. Passing more texts than
	 * there are fields throws IndexOutOfBoundsException.
	 */
	public static void type( Container container, String... texts )
	{
		// The fields are gathered before the EDT block. Hidden and read-only fields are skipped,
		// so positions shift whenever a dialog changes which fields it shows.
		List<JTextField> fields = fields( container );
		onEdt( () -> {
			for( int i = 0; i < texts.length; i++ )
				if( texts[ i ] != null )
					fields.get( i ).setText( texts[ i ] );
			return null;
		} );
	}

	/**
	 * Covers the running-agent path: Running agent starts discovery, selecting the found Runner
	 * copies its name into the first field, and OK creates a local agent on localhost and closes
	 * the dialog.
	 */
	@Test
	public void addsADiscoveredAgentFromTheDistributionTab()
	{
		openEditor();
		AddAgentDialog dialog = openAddAgentDialog();
		click( button( dialog, "Running agent" ) );
		JList<?> discovered = find( dialog, JList.class, l -> true );
		// Discovery fills this list asynchronously, so the test waits until the single registered
		// reference appears.
		waitFor( "the discovered agent", () -> discovered.getModel().getSize() == 1 );
		onEdt( () -> {
			discovered.setSelectedIndex( 0 );
			return null;
		} );
		assertEquals( "Runner", fields( dialog ).get( 0 ).getText() );
		click( button( dialog, "OK" ) );
		waitFor( "the new agent in the list", () -> agentList().getModel().getSize() == 1 );
		// The facade holds only this agent, so index 0 is the new one.
		LoadLocalAgent agent = facade.getAgents().get( 0 );
		assertEquals( "Runner", agent.getName() );
		assertEquals( "localhost", agent.getHost() );
		assertFalse( dialog.isShowing() );
	}

	@Test
	public void cancellingTheAddAgentDialogStopsItsDiscovery()
	{
		openEditor();
		AddAgentDialog dialog = openAddAgentDialog();
		// Opening the dialog leaves exactly one live poll on the shared executor, and after Cancel
		// none remains.
		assertEquals( 1, livePolls() );
		click( button( dialog, "Cancel" ) );
		assertFalse( dialog.isShowing() );
		assertEquals( 0, livePolls() );
	}

	@Test
	public void addAgentDialogRefusesBadInput()
	{
		openEditor();
		// Posting the create command on the event bus adds a first local agent without any dialog;
		// the wait makes sure it exists before the duplicate checks.
		EventBus.getEventBus().post( new AgentCreateCommand( facade.getProjectId(), "Local", "localhost", "1991" ) );
		waitFor( "the first agent", () -> agentList().getModel().getSize() == 1 );
		AddAgentDialog dialog = openAddAgentDialog();
		// name, host, port
		String[][] refused = { { "Other", "far-host", "0" }, { "Other", "far-host", "x" },
				{ "local ", "far-host", "1991" }, { "Other", "127.0.0.1", "1991" } };
		for( String[] input : refused )
		{
			type( dialog, input );
			click( button( dialog, "OK" ) );
			// The message joins the row, for example Other|far-host|x, so a failure names the
			// input that was accepted.
			assertTrue( String.join( "|", input ), dialog.isShowing() );
		}
		// All four rows keep the dialog open, but only two of them add a message, and the second
		// of those is the one-local-agent message.
		assertEquals( 2, dialogs.errors.size() );
		assertTrue( dialogs.errors.get( 1 ).contains( "Only one local agent" ) );
		// A host other than localhost may reuse port 1991. Exactly one agent named Other must
		// exist afterwards, which shows that no refused attempt created one.
		type( dialog, "Other", "far-host", "1991" );
		click( button( dialog, "OK" ) );
		waitFor( "the second agent", () -> agentList().getModel().getSize() == 2 );
		assertEquals( 1, facade.getAgents().stream().filter( a -> a.getName().equals( "Other" ) ).count() );
	}

	@Test
	public void editsAnAgentsNameAndHostAndKeepsThemOnSave() throws Exception
	{
		openEditor();
		EventBus.getEventBus().post( new AgentCreateCommand( facade.getProjectId(), "Local", "localhost", "1991" ) );
		waitFor( "the agent", () -> agentList().getModel().getSize() == 1 );
		onEdt( () -> {
			agentList().setSelectedIndex( 0 );
			return null;
		} );
		// Edit... belongs to the LoadUIAgentList panel rather than the editor, and the row is
		// selected first so that the dialog edits it.
		EditNameDialog dialog = openWindow( EditNameDialog.class, () -> button( find( editor, LoadUIAgentList.class, l -> true ), "Edit..." ).doClick() );
		// The two editable fields here are the name and then the host.
		type( dialog, "Far", "far-host" );
		click( button( dialog, "OK" ) );
		// the renderer shows the engine's label and URL
		JList<LoadAgent> list = find( editor, JList.class, l -> "AgentList".equals( l.getName() ) );
		// The label comes straight from the cell renderer, so the text is checked without waiting
		// for a repaint.
		assertEquals( "Far (far-host)", onEdt( () -> ( ( JLabel )list.getCellRenderer().getListCellRendererComponent(
				list, list.getModel().getElementAt( 0 ), 0, false, false ) ).getText() ) );
		// saveAndReopen returns a new facade, so the name and host checked below must come from
		// what was saved.
		LoadTestFacade again = saveAndReopen();
		assertEquals( "Far far-host", again.getAgents().get( 0 ).getName() + " " + again.getAgents().get( 0 ).getHost() );
	}

	@Test
	public void distributionTabFollowsAssignmentAndDeletions()
	{
		openEditor();
		EventBus.getEventBus().post( new AgentCreateCommand( facade.getProjectId(), "Local", "localhost", "1991" ) );
		waitFor( "the agent", () -> agentList().getModel().getSize() == 1 );
		LoadUIAgentList list = find( editor, LoadUIAgentList.class, l -> true );
		LoadScenario scenario = facade.getScenarios().get( 0 );
		onEdt( () -> {
			agentList().setSelectedIndex( 0 );
			// Done on the EDT with the row selected, as the list's own assignment control would do
			// it; the project item then reports the agent for the scenario's scene item.
			list.setAssigned( facade.getAgents().get( 0 ), scenario, true );
			return null;
		} );
		waitFor( "the assignment", () -> facade.getProjectItem().getAgentsAssignedTo( scenario.getSceneItem() ).size() == 1 );
		injector().getInstance( LoadUITestUtils.class ).removeScenario( facade, scenario.getId() );
		// No ScenarioView left on the Distribution page means that the removed scenario's row is
		// gone.
		waitFor( "the scenario row gone", () -> find( find( editor, LoadUIDistributionPageView.class, p -> true ), ScenarioView.class, v -> true ) == null );
		assertTrue( facade.getAgents().get( 0 ).getScenarios().isEmpty() );
		// Delete acts on the agent that is still selected in the list.
		click( button( list, "Delete" ) );
		waitFor( "the deletion", () -> agentList().getModel().getSize() == 0 );
		assertTrue( facade.getProjectItem().getLoadUIAgentList().isEmpty() );
	}

	private AddAnyAgentDialog openAddAnyAgentDialog()
	{
		// What RunLoadTestOrAddAgentDialog opens once its licence check passes.
		AgentDiscovery discovery = injector().getInstance( AgentDiscovery.class );
		// The dialog gets the facade, the event bus and the injected discovery directly, and
		// openWindow returns it once show has displayed it.
		return openWindow( AddAnyAgentDialog.class, () -> new AddAnyAgentDialog( facade, EventBus.getEventBus(),
				discovery ).show() );
	}

	/**
	 * Shared check for every add-any-agent path: the one created agent holds the first scenario,
	 * and both the project and that scenario are in REMOTE mode. The list is read inside the wait,
	 * so an agent that appears later still passes.
	 */
	private void assertRemoteWithFirstScenario( List<? extends LoadAgent> agents )
	{
		LoadScenario first = facade.getScenarios().get( 0 );
		waitFor( "the first scenario assigned", () -> agents.size() == 1 && agents.get( 0 ).getScenarios().contains(
				first ) );
		assertEquals( SceneItem.RemoteMode.REMOTE, facade.getProjectItem().getRemoteMode() );
		assertEquals( SceneItem.RemoteMode.REMOTE, first.getSceneItem().getRemoteMode() );
	}

	@Test
	public void addsALocalAgentBehindTheLicenceCheck()
	{
		openEditor();
		AddAnyAgentDialog dialog = openAddAnyAgentDialog();
		// For the new-agent choice the three fields are name, host and port.
		type( dialog, "Box", "localhost", "1993" );
		click( button( dialog, "Create Agent" ) );
		assertFalse( dialog.isShowing() );
		assertRemoteWithFirstScenario( facade.getAgents() );
		assertEquals( "Box", facade.getAgents().get( 0 ).getName() );
		waitFor( "the agent in the list", () -> agentList().getModel().getSize() == 1 );
	}

	@Test
	public void addsARunningLocalAgentBehindTheLicenceCheck()
	{
		openEditor();
		AddAnyAgentDialog dialog = openAddAnyAgentDialog();
		// Port 0 is refused with the first message. The next type call sets a valid port, so the
		// later refusal comes only from the running-agent choice.
		type( dialog, null, null, "0" );
		click( button( dialog, "Create Agent" ) );
		type( dialog, null, null, "1991" );
		// clicking the running-agent radio twice, then the new-agent one, leaves no discovery polling
		click( button( dialog, "Running agent" ) );
		click( button( dialog, "Running agent" ) );
		click( button( dialog, "New agent" ) );
		// Zero live polls means that the second click on Running agent did not leave an extra poll
		// behind, and that New agent stopped the one that was started.
		assertEquals( 0, livePolls() );
		click( button( dialog, "Running agent" ) );
		// Create Agent with no discovered agent selected is refused with the second message.
		click( button( dialog, "Create Agent" ) );
		// Exactly two messages so far, in order: the bad port, then the missing running agent.
		assertEquals( "[Specify a positive port number., Select one of the running agents.]", dialogs.errors.toString() );
		JList<?> discovered = find( dialog, JList.class, l -> true );
		waitFor( "the discovered agent", () -> discovered.getModel().getSize() == 1 );
		onEdt( () -> {
			discovered.setSelectedIndex( 0 );
			return null;
		} );
		click( button( dialog, "Create Agent" ) );
		assertRemoteWithFirstScenario( facade.getAgents() );
	}

	@Test
	public void addsACloudAgentWithANewProfileBehindTheLicenceCheck()
	{
		openEditor();
		AddAnyAgentDialog dialog = openAddAnyAgentDialog();
		onEdt( () -> {
			// Index 1 of the combo box switches the dialog to the cloud form, whose four fields
			// are listed below.
			find( dialog, JComboBox.class, c -> true ).setSelectedIndex( 1 );
			return null;
		} );
		String key = "AKIA0123456789ABCDEF";
		String secret = "0123456789abcdefghij0123456789ABCDEFGHIJ";
		// agent name, profile name, access key, secret key
		String[][] refused = { { "Cloud", " ", key, secret }, { "Cloud", "Mine", "short", secret } };
		for( String[] input : refused )
		{
			type( dialog, input );
			click( button( dialog, "Create Agent" ) );
			assertTrue( dialog.isShowing() );
		}
		assertEquals( 2, dialogs.errors.size() );
		// Neither refusal stored a credential profile.
		assertTrue( facade.getCloudAgents().getCredentials().getCredentialProfiles().isEmpty() );
		type( dialog, "Cloud", "Mine", key, secret );
		click( button( dialog, "Create Agent" ) );
		assertFalse( dialog.isShowing() );
		assertRemoteWithFirstScenario( facade.getCloudAgents().getAgentList() );
		LoadAmazonAgentImpl agent = ( LoadAmazonAgentImpl )facade.getCloudAgents().getAgentList().get( 0 );
		assertEquals( "Cloud", agent.getName() );
		assertEquals( "Mine", agent.getCredentialProfile().getName() );
		waitFor( "the cloud agent in the list", () -> agentList().getModel().getSize() == 1 );

		// A second dialog with the same agent name but a new profile name is refused on the name
		// alone, and one cloud agent remains.
		AddAnyAgentDialog second = openAddAnyAgentDialog();
		onEdt( () -> {
			find( second, JComboBox.class, c -> true ).setSelectedIndex( 1 );
			return null;
		} );
		type( second, "Cloud", "Other", key, secret );
		click( button( second, "Create Agent" ) );
		// Index 2 is this message, coming after the two messages from the refused rows above.
		assertEquals( "A cloud agent with this name already exists.", dialogs.errors.get( 2 ) );
		assertEquals( 1, facade.getCloudAgents().getAgentList().size() );
	}

	@Test
	public void cloudAgentPanelWithProfileComboOffersTheSavedProfiles()
	{
		openEditor();
		AddNewAmazonEC2Dialog add = openWindow( AddNewAmazonEC2Dialog.class, () -> new AddNewAmazonEC2Dialog(
				EventBus.getEventBus(), facade ).show() );
		type( add, "Mine", "AKIA0123456789ABCDEF", "0123456789abcdefghij0123456789ABCDEFGHIJ" );
		// Add Profile stores the Mine profile in the facade's credentials, which the controller's
		// combo box then lists as its only item.
		click( button( add, "Add Profile" ) );
		// The cloud panel variant with a profile combo box; no dialog builds it, so its panel is made here.
		CreateCloudAgentControllerSeparateDialogProfileCreation controller =
				new CreateCloudAgentControllerSeparateDialogProfileCreation( facade, EventBus.getEventBus() );
		JComboBox<?> profiles = find( onEdt( controller::createCloudAgentPanel ), JComboBox.class, c -> true );
		assertEquals( 1, profiles.getItemCount() );
		onEdt( () -> {
			profiles.setSelectedIndex( 0 );
			return null;
		} );
		// doCreateCloudAgent returns true here after creating the agent from the selected profile.
		assertTrue( onEdt( controller::doCreateCloudAgent ) );
		assertEquals( "Mine", ( ( LoadAmazonAgentImpl )facade.getCloudAgents().getAgentList().get( 0 ) )
				.getCredentialProfile().getName() );
		// No dialog owns this controller, so the test finalizes it itself.
		controller.finalizeController();
	}
}
