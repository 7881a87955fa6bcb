/*
 * Drives the load test controller through bus commands and checks the engine's scene, the facade
 * and the notifications after each one. Each test starts from the base class's single scenario S1
 * with an empty record and posts commands carrying the facade's project id. Most results are read
 * straight after post, since post returns only after handling. Notifications are read through
 * await, and counted ones through waitFor. Commands with an unknown id or another project's id are
 * posted beside real ones and must change nothing and notify nothing. Target order, loops and
 * moves are checked through the sorted wiring string of the scene's connections.
 */
package com.welvitro.load.impl.controller;

import com.eviware.loadui.api.events.command.agents.AgentCreateCommand;
import com.eviware.loadui.api.events.command.agents.AgentDeleteCommand;
import com.eviware.loadui.api.events.command.agents.AgentPropertyChangeCommand;
import com.eviware.loadui.api.events.command.agents.AgentRegisterScenarioCommand;
import com.eviware.loadui.api.events.command.agents.AgentUnregisterScenarioCommand;
import com.eviware.loadui.api.events.command.monitors.MonitoringMonitorCreateCommand;
import com.eviware.loadui.api.events.command.monitors.MonitoringMonitorDeleteCommand;
import com.eviware.loadui.api.events.command.monitors.MonitoringMonitorUpdateCommand;
import com.eviware.loadui.api.events.command.monitors.MonitoringServerCreateCommand;
import com.eviware.loadui.api.events.command.monitors.MonitoringServerDeleteCommand;
import com.eviware.loadui.api.events.command.monitors.MonitoringServerUpdateCommand;
import com.eviware.loadui.api.events.command.profile.ProfilePropertyUpdateCommand;
import com.eviware.loadui.api.events.command.profile.ProfileUpdateCommand;
import com.eviware.loadui.api.events.command.project.ProjectPropertyUpdateCommand;
import com.eviware.loadui.api.events.command.scenario.LoadScenarioCreateCommand;
import com.eviware.loadui.api.events.command.scenario.LoadScenarioDeleteCommand;
import com.eviware.loadui.api.events.command.scenario.LoadScenarioUpdateCommand;
import com.eviware.loadui.api.events.command.scheduler.SchedulerPropertyUpdateCommand;
import com.eviware.loadui.api.events.command.scheduler.SchedulerUpdateCommand;
import com.eviware.loadui.api.events.command.targets.AddLoopCommand;
import com.eviware.loadui.api.events.command.targets.MoveTargetToPositionCommand;
import com.eviware.loadui.api.events.command.targets.RemoveLoopFromScenarioCommand;
import com.eviware.loadui.api.events.command.targets.RemoveTargetFromScenarioCommand;
import com.eviware.loadui.api.events.command.targets.UpdateLoopCommand;
import com.eviware.loadui.api.events.notify.agents.AgentChangedNotification;
import com.eviware.loadui.api.events.notify.agents.AgentCreatedNotification;
import com.eviware.loadui.api.events.notify.agents.AgentDeletedNotification;
import com.eviware.loadui.api.events.notify.monitor.MonitoringMonitorCreatedNotification;
import com.eviware.loadui.api.events.notify.monitor.MonitoringMonitorDeletedNotification;
import com.eviware.loadui.api.events.notify.monitor.MonitoringMonitorPropertyUpdateNotification;
import com.eviware.loadui.api.events.notify.monitor.MonitoringServerCreatedNotification;
import com.eviware.loadui.api.events.notify.monitor.MonitoringServerDeletedNotification;
import com.eviware.loadui.api.events.notify.monitor.MonitoringServerPropertyUpdateNotification;
import com.eviware.loadui.api.events.notify.profile.ProfilePropertyChangeNotification;
import com.eviware.loadui.api.events.notify.profile.ProfileUpdateNotification;
import com.eviware.loadui.api.events.notify.project.ProjectPropertyChangeNotification;
import com.eviware.loadui.api.events.notify.scenario.LoadScenarioCreatedNotification;
import com.eviware.loadui.api.events.notify.scenario.LoadScenarioDeletedNotification;
import com.eviware.loadui.api.events.notify.scenario.LoadUIScenarioUpdateNotification;
import com.eviware.loadui.api.events.notify.scheduler.SchedulerPropertyChangeNotification;
import com.eviware.loadui.api.events.notify.scheduler.SchedulerUpdateNotification;
import com.eviware.loadui.api.events.notify.targets.AddLoopNotification;
import com.eviware.loadui.api.events.notify.targets.AddTargetToScenarioNotification;
import com.eviware.loadui.api.events.notify.targets.LoopRemovedNotification;
import com.eviware.loadui.api.events.notify.targets.MoveTargetToPositionNotification;
import com.eviware.loadui.api.events.notify.targets.TargetRemovedNotification;
import com.eviware.loadui.api.events.notify.targets.UpdateLoopNotification;
import com.eviware.loadui.api.events.notify.test.TestCompletedNotification;
import com.eviware.loadui.api.events.notify.test.TestStartedNotification;
import com.eviware.loadui.api.model.AgentItem;
import com.eviware.loadui.api.model.ComponentItem;
import com.eviware.loadui.api.model.SceneItem;
import com.eviware.loadui.pro.api.monitoring.Monitor;
import com.eviware.loadui.pro.api.monitoring.ServerAddon;
import com.eviware.loadui.pro.api.monitoring.ServerItem;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.welvitro.load.LoadModuleTest;
import com.welvitro.load.facade.AbstractMonitorCredentials;
import com.welvitro.load.facade.LoadDistributionType;
import com.welvitro.load.facade.LoadProfile;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.load.facade.MonitorType;
import com.welvitro.load.facade.OracleCredentials;
import com.welvitro.load.facade.UnixCredentials;
import com.welvitro.load.facade.agent.LoadLocalAgent;
import com.welvitro.load.facade.impl.flow.LoadLoopFlowControlItem;
import com.welvitro.load.facade.impl.profiles.FixedRateProfileType;
import com.welvitro.load.facade.impl.profiles.RampSequenceVUProfileType;
import com.welvitro.load.impl.LoadUITestImpl;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LoadUITestControllerTest extends LoadModuleTest
{
	/**
	 * The exact text the licence check shows in an error dialog; the recorded errors are compared
	 * with it.
	 */
	private static final String LICENCE = "Additional scenarios need a valid licence for the load module.";

	@Test
	public void scenarioCreationIsRefusedByTheLicenceAlsoWhileRunning()
	{
		// A create for another project id is ignored with no error; only the matching project gets
		// the licence refusal.
		bus.post( new LoadScenarioCreateCommand( "other project", "S2" ) );
		assertTrue( dialogs.errors.isEmpty() );
		bus.post( new LoadScenarioCreateCommand( facade.getProjectId(), "S2" ) );
		assertEquals( "[" + LICENCE + "]", dialogs.errors.toString() );

		// The licence is checked before the running state.
		facade.startTest();
		await( TestStartedNotification.class );
		// Posted while the test runs, yet the recorded error is the licence text again.
		bus.post( new LoadScenarioCreateCommand( facade.getProjectId(), "S2" ) );
		facade.stopTest();
		await( TestCompletedNotification.class );
		assertEquals( "[" + LICENCE + ", " + LICENCE + "]", dialogs.errors.toString() );
		// Neither refusal left anything behind: the engine project, the facade and the record all
		// still show only S1 and no created notification.
		assertEquals( 1, facade.getProjectItem().getChildren().size() );
		assertEquals( 1, facade.getScenarios().size() );
		assertEquals( 0, count( LoadScenarioCreatedNotification.class ) );
	}

	@Test
	public void scenarioIsRenamed()
	{
		// The name property is stored on the engine as the scene's label, as the notification's
		// property name shows. The navigator catches up later, hence the wait.
		bus.post( new LoadScenarioUpdateCommand( scenario, "name", "Checkout" ) );
		assertEquals( "Checkout", scenario.getSceneItem().getLabel() );
		LoadUIScenarioUpdateNotification note = await( LoadUIScenarioUpdateNotification.class );
		assertEquals( "label", note.getPropertyName() );
		assertEquals( scenario.getId(), note.getScenarioId() );
		waitFor( "the renamed item", () -> navigatorItem( "Shop", "Load", "Checkout" ) != null );
	}

	@Test
	public void scenarioIsDeletedOnceAndUnknownIdsChangeNothing()
	{
		SceneItem scene = scenario.getSceneItem();
		// The unknown id removes nothing. removeScenario returns true for the real removal and
		// false when asked again by the scene's id, which is the id the deleted notification
		// carries.
		bus.post( new LoadScenarioDeleteCommand( facade.getProjectId(), "unknown" ) );
		assertTrue( utils.removeScenario( facade, scenario.getId() ) );
		assertFalse( utils.removeScenario( facade, scene.getId() ) );
		assertFalse( facade.getProjectItem().getChildren().contains( scene ) );
		assertTrue( facade.getScenarios().isEmpty() );
		assertTrue( item.getScenarioList().isEmpty() );
		assertEquals( scene.getId(), await( LoadScenarioDeletedNotification.class ).getScenarioId() );
		// One deleted notification: neither the unknown id nor the repeated removal sends another.
		assertEquals( 1, count( LoadScenarioDeletedNotification.class ) );
	}

	@Test
	public void targetsAreAddedMovedAndRemovedWithTheirLoops()
	{
		String pid = facade.getProjectId();
		// Targets are appended in call order, so the Fixed Load generator feeds Browse and Browse
		// feeds Order, as the wiring shows.
		LoadTarget browse = addTarget( "Browse" );
		LoadTarget order = addTarget( "Order" );
		assertFalse( browse.getId().isEmpty() );
		waitFor( "two added", () -> count( AddTargetToScenarioNotification.class ) == 2 );
		assertSame( order, all( AddTargetToScenarioNotification.class ).get( 1 ).getLoadTarget() );
		SceneItem scene = scenario.getSceneItem();
		// A target's id is also its component id in the scene, and that component is a Test Case
		// Runner.
		assertEquals( "Test Case Runner", scene.getComponentById( order.getId() ).getType() );
		assertEquals( "[Browse.output>Order, Fixed Load.output>Browse]", wiring( scene ) );

		// Moving Order to position 0 reverses the list and rewires the chain from the generator to
		// Order, then to Browse.
		bus.post( new MoveTargetToPositionCommand( scenario, order.getId(), 0 ) );
		assertEquals( Arrays.asList( order, browse ), scenario.getLoadTargets() );
		assertEquals( "[Fixed Load.output>Order, Order.output>Browse]", wiring( scene ) );
		assertEquals( 0, await( MoveTargetToPositionNotification.class ).getNewTargetPosition() );

		// A loop from browse to browse with 2 iterations, so the removal below has a loop to take
		// along.
		bus.post( new AddLoopCommand( pid, scenario, browse, browse, 2 ) );
		String loopId = scenario.getFlowContols().get( 0 ).getId();
		bus.post( new RemoveTargetFromScenarioCommand( pid, scenario, "unknown" ) );
		// Removing a target also removes any loop that uses it and reports both. The unknown id
		// removes nothing, hence a single TargetRemoved.
		bus.post( new RemoveTargetFromScenarioCommand( pid, scenario, browse.getId() ) );
		assertEquals( loopId, await( LoopRemovedNotification.class ).getRemovedLoopId() );
		assertEquals( browse.getId(), await( TargetRemovedNotification.class ).getRemovedTargetId() );
		assertEquals( 1, count( TargetRemovedNotification.class ) );
		assertTrue( scenario.getFlowContols().isEmpty() );
		assertEquals( "[Fixed Load.output>Order]", wiring( scene ) );
		// Two components remain: the generator and Order.
		assertEquals( 2, scene.getComponents().size() );
	}

	@Test
	public void loopsAreAddedUpdatedAndRemoved()
	{
		String pid = facade.getProjectId();
		LoadTarget browse = addTarget( "Browse" );
		LoadTarget order = addTarget( "Order" );
		// A loop from order back to browse: the generator now feeds the Loop, the loop terminal
		// goes to Browse, Browse feeds Order and Order returns to the Loop. The count is stored on
		// the component as the long 3.
		bus.post( new AddLoopCommand( pid, scenario, order, browse, 3 ) );
		LoadLoopFlowControlItem loop = ( LoadLoopFlowControlItem )scenario.getFlowContols().get( 0 );
		SceneItem scene = scenario.getSceneItem();
		assertEquals( 3L, scene.getComponentById( loop.getId() ).getProperty( "iterations" ).getValue() );
		assertEquals( "[Browse.output>Order, Fixed Load.output>Loop, Loop.loop>Browse, Order.output>Loop]",
				wiring( scene ) );
		assertEquals( 3, await( AddLoopNotification.class ).getLoopCount() );

		// Updated to loop over Order alone, 5 times, disabled: the generator now feeds Browse,
		// Browse feeds the Loop, and the loop wraps only Order.
		bus.post( new UpdateLoopCommand( scenario, loop.getId(), order, order, 5, true ) );
		// disabled: no repeats run, the count is still shown
		assertEquals( 1L, scene.getComponentById( loop.getId() ).getProperty( "iterations" ).getValue() );
		assertEquals( 5L, scene.getComponentById( loop.getId() ).getProperty( "displayedIterations" ).getValue() );
		assertTrue( loop.getDisabled() );
		assertEquals( "[Browse.output>Loop, Fixed Load.output>Browse, Loop.loop>Order, Order.output>Loop]",
				wiring( scene ) );
		assertSame( loop, await( UpdateLoopNotification.class ).getLoop() );

		// The unknown id is ignored and the real removal restores the plain chain, hence one
		// LoopRemoved.
		bus.post( new RemoveLoopFromScenarioCommand( pid, scenario, "unknown" ) );
		bus.post( new RemoveLoopFromScenarioCommand( pid, scenario, loop.getId() ) );
		assertTrue( scenario.getFlowContols().isEmpty() );
		assertEquals( "[Browse.output>Order, Fixed Load.output>Browse]", wiring( scene ) );
		assertEquals( loop.getId(), await( LoopRemovedNotification.class ).getRemovedLoopId() );
		assertEquals( 1, count( LoopRemovedNotification.class ) );
	}

	@Test
	public void moveThatTurnsALoopForwardIsRotatedOrDeletedInTheDialog()
	{
		String pid = facade.getProjectId();
		LoadTarget browse = addTarget( "Browse" );
		LoadTarget order = addTarget( "Order" );
		bus.post( new AddLoopCommand( pid, scenario, order, browse, 3 ) );

		// The move would make the loop run forward, so a dialog asks first. postAsync lets
		// openWindow get that dialog while the command waits for an answer.
		click( button( openWindow( LoadUITestController.UpdateScenarioDialog.class,
				() -> bus.postAsync( new MoveTargetToPositionCommand( scenario, order.getId(), 0 ) ) ), "Rotate Loop" ) );
		waitFor( "the move", () -> count( MoveTargetToPositionNotification.class ) == 1 );
		LoadLoopFlowControlItem loop = ( LoadLoopFlowControlItem )scenario.getFlowContols().get( 0 );
		// Rotate Loop swaps the loop's ends to browse and order and keeps 3 iterations. The chain
		// becomes Order then Browse, with the loop returning to Order.
		assertSame( browse, loop.getInitialTarget() );
		assertSame( order, loop.getFinalTarget() );
		assertEquals( 3, loop.getIterationCount() );
		assertEquals( "[Browse.output>Loop, Fixed Load.output>Loop, Loop.loop>Order, Order.output>Browse]",
				wiring( scenario.getSceneItem() ) );

		// Moving Browse back in front would turn the rotated loop forward again, and Delete Loop
		// drops it this time.
		click( button( openWindow( LoadUITestController.UpdateScenarioDialog.class,
				() -> bus.postAsync( new MoveTargetToPositionCommand( scenario, browse.getId(), 0 ) ) ), "Delete Loop" ) );
		waitFor( "the second move", () -> count( MoveTargetToPositionNotification.class ) == 2 );
		// The two removals are counted across both moves since setup.
		waitFor( "both loop removals", () -> count( LoopRemovedNotification.class ) == 2 );
		assertTrue( scenario.getFlowContols().isEmpty() );
		assertEquals( "[Browse.output>Order, Fixed Load.output>Browse]", wiring( scenario.getSceneItem() ) );
	}

	@Test
	public void removedTestCaseTakesItsScenarioAndTheEmptyLoadTest()
	{
		// Adding Order links the scenario to that test case. Removing the test case from the suite
		// then deletes the scenario, and with no scenario left the load test goes too.
		addTarget( "Order" );
		WsdlTestSuite suite = project().getTestSuiteList().get( 0 );
		onEdt( () -> {
			suite.removeTestCase( suite.getTestCaseByName( "Order" ) );
			return null;
		} );
		assertEquals( scenario.getId(), await( LoadScenarioDeletedNotification.class ).getScenarioId() );
		assertTrue( facade.getProjectItem().getChildren().isEmpty() );
		assertFalse( project().getLoadUITestList().contains( item ) );
		waitFor( "the load test leaving the navigator", () -> navigatorItem( "Shop", "Load" ) == null );
	}

	@Test
	public void controllerBringsTheEngineInLineWithTheFacade()
	{
		LoadTarget browse = addTarget( "Browse" );
		SceneItem scene = scenario.getSceneItem();
		// The component is deleted in the scene directly, not through the facade, which leaves no
		// connections.
		scene.getComponentById( browse.getId() ).delete();
		assertEquals( "[]", wiring( scene ) );

		( ( LoadUITestImpl )utils.asLoadUITest( item ) ).getController().ensureEngineReflectsFacadeState();
		// Restored under the same id, with the generator wired to it again.
		assertEquals( "[Fixed Load.output>Browse]", wiring( scene ) );
		assertNotNull( scene.getComponentById( browse.getId() ) );
	}

	@Test
	public void agentsAreCreatedChangedAssignedAndDeleted()
	{
		String pid = facade.getProjectId();
		// Only the host name of the URL is kept; the port is passed as its own string.
		bus.post( new AgentCreateCommand( pid, "Agent 1", "http://agent-host:8080", "8080" ) );
		LoadLocalAgent agent = facade.getAgents().get( 0 );
		AgentItem engineAgent = facade.getProjectItem().getLoadUIAgentList().iterator().next();
		assertEquals( engineAgent.getId(), await( AgentCreatedNotification.class ).getAgentId() );
		assertEquals( "agent-host", agent.getHost() );

		// label sets the engine agent's label; host takes a URL and again keeps only the host
		// name.
		bus.post( new AgentPropertyChangeCommand( pid, agent, "label", "Agent 2" ) );
		bus.post( new AgentPropertyChangeCommand( pid, agent, "host", "http://other-host:8081" ) );
		assertEquals( "Agent 2", engineAgent.getLabel() );
		assertEquals( "other-host", agent.getHost() );

		// Registering twice still assigns the agent once, on both the engine and the facade side.
		bus.post( new AgentRegisterScenarioCommand( pid, agent, scenario ) );
		bus.post( new AgentRegisterScenarioCommand( pid, agent, scenario ) );
		assertEquals( Arrays.asList( engineAgent ), facade.getProjectItem().getAgentsAssignedTo( scenario.getSceneItem() ) );
		assertEquals( Arrays.asList( scenario ), agent.getScenarios() );
		bus.post( new AgentUnregisterScenarioCommand( pid, agent, scenario ) );
		assertTrue( facade.getProjectItem().getAgentsAssignedTo( scenario.getSceneItem() ).isEmpty() );
		assertTrue( agent.getScenarios().isEmpty() );
		// Five commands give four changes, because the repeated register sends none. Their scene
		// ids are empty for the label and host changes, the scenario id for register, and null for
		// unregister.
		waitFor( "agent changes", () -> count( AgentChangedNotification.class ) == 4 );
		assertEquals( "[, , " + scenario.getId() + ", null]", all( AgentChangedNotification.class ).stream()
				.map( AgentChangedNotification::getSceneId ).collect( Collectors.toList() ).toString() );

		// Deleting by an unknown id does nothing; the real delete empties both agent lists and
		// notifies once.
		bus.post( new AgentDeleteCommand( pid, "unknown" ) );
		bus.post( new AgentDeleteCommand( pid, agent.getId() ) );
		assertTrue( facade.getAgents().isEmpty() );
		assertTrue( facade.getProjectItem().getLoadUIAgentList().isEmpty() );
		assertEquals( engineAgent.getId(), await( AgentDeletedNotification.class ).getAgentId() );
		assertEquals( 1, count( AgentDeletedNotification.class ) );
	}

	@Test
	public void monitoringServersAndMonitorsOfEachTypeAreCreatedUpdatedAndDeleted()
	{
		String pid = facade.getProjectId();
		ServerAddon addon = facade.getProjectItem().getAddon( ServerAddon.class );
		// Unix credentials named cpu create a monitor along with the server, with the SNMP
		// defaults 161, public and V2C.
		UnixCredentials unix = new UnixCredentials();
		unix.name = "cpu";
		bus.post( new MonitoringServerCreateCommand( pid, "db", "db-host", unix, true ) );
		ServerItem server = addon.getServers().iterator().next();
		assertSame( server, await( MonitoringServerCreatedNotification.class ).getServer() );
		Monitor cpu = await( MonitoringMonitorCreatedNotification.class ).getMonitor();
		assertEquals( "cpu", cpu.getName() );
		assertEquals( "[snmpPort=161, snmpCommunity=public, snmpVersion=V2C]", cpu.getProperties().toString() );

		// One create per monitor type, each named after its type and built by the credentials
		// factory.
		for( MonitorType type : MonitorType.values() )
		{
			AbstractMonitorCredentials credentials = AbstractMonitorCredentials.createCredentials( type );
			credentials.name = type.name();
			bus.post( new MonitoringMonitorCreateCommand( pid, server.getId(), credentials ) );
		}
		// Every type but MSSQL2017 (no case in the controller's switch) gets its monitor.
		assertEquals( "[cpu, " + Arrays.stream( MonitorType.values() ).filter( t -> t != MonitorType.MSSQL2017 )
				.map( Enum::name ).collect( Collectors.joining( ", " ) ) + "]", server.getMonitors().toString() );
		// Found through the facade's list of servers and monitors, which hands back the engine
		// monitor.
		Monitor oracle = facade.getMonitoringServers().get( 0 ).getMonitors().stream()
				.filter( m -> m.getName().equals( MonitorType.Oracle.name() ) ).findFirst().get().getMonitor();

		// name and HostName update the engine server, whose toString becomes name (host).
		bus.post( new MonitoringServerUpdateCommand( pid, server.getId(), "name", "database" ) );
		bus.post( new MonitoringServerUpdateCommand( pid, server.getId(), "HostName", "db2-host" ) );
		assertEquals( "database (db2-host)", server.toString() );
		OracleCredentials changed = new OracleCredentials();
		changed.name = "rac";
		changed.setPort( 1522 );
		changed.setRacSupport( true );
		// The monitor id is sent upper-cased and the update still lands. The port is stored as the
		// long 1522 and RAC as true.
		bus.post( new MonitoringMonitorUpdateCommand( pid, server.getId(), oracle.getId().toUpperCase(), changed ) );
		assertEquals( "rac", oracle.getName() );
		assertEquals( 1522L, oracle.getProperty( "port" ).getValue() );
		assertEquals( true, oracle.getProperty( "RAC" ).getValue() );
		assertEquals( "rac", await( MonitoringMonitorPropertyUpdateNotification.class ).getName() );
		// The two server property commands give two notifications, awaited by count.
		waitFor( "server updates", () -> count( MonitoringServerPropertyUpdateNotification.class ) == 2 );

		bus.post( new MonitoringMonitorDeleteCommand( pid, server.getId(), cpu.getId() ) );
		// Ten left after cpu is deleted: one per monitor type other than MSSQL2017.
		assertEquals( 10, server.getMonitors().size() );
		assertEquals( cpu.getId(), await( MonitoringMonitorDeletedNotification.class ).getMonitorId() );
		// The unknown server id removes nothing, so exactly one deleted notification follows the
		// real delete.
		bus.post( new MonitoringServerDeleteCommand( pid, "unknown" ) );
		bus.post( new MonitoringServerDeleteCommand( pid, server.getId() ) );
		assertTrue( addon.getServers().isEmpty() );
		assertEquals( server.getId(), await( MonitoringServerDeletedNotification.class ).getServerId() );
		assertEquals( 1, count( MonitoringServerDeletedNotification.class ) );
	}

	@Test
	public void profileProjectAndSchedulerUpdatesReachTheEngine()
	{
		// After the update the scene holds only the Fixed Rate generator; the duplicated name in
		// its toString is stripped before comparing.
		LoadProfile rate = new FixedRateProfileType().createLoadProfile( scenario );
		scenario.setLoadProfile( rate );
		bus.post( new ProfileUpdateCommand( scenario.getId(), rate ) );
		SceneItem scene = scenario.getSceneItem();
		ComponentItem generator = scene.getComponentById( rate.getComponentId() );
		assertEquals( "[Fixed Rate]", scene.getComponents().toString().replace( " (Fixed Rate)", "" ) );
		assertSame( rate, await( ProfileUpdateNotification.class ).getNewProfile() );

		// The load of 7 reaches both the engine component and the facade profile.
		bus.post( new ProfilePropertyUpdateCommand( scenario.getId(), rate, LoadProfile.LOAD, 7L ) );
		assertEquals( 7L, generator.getProperty( LoadProfile.LOAD ).getValue() );
		assertEquals( 7L, rate.getValue( LoadProfile.LOAD ) );
		assertEquals( 7L, await( ProfilePropertyChangeNotification.class ).getNewValue() );

		bus.post( new ProjectPropertyUpdateCommand( facade.getProjectItem(), "loadDistributionType", LoadDistributionType.Equal ) );
		assertEquals( LoadDistributionType.Equal, facade.getProjectItem().getLoadDistributionType() );
		assertEquals( LoadDistributionType.Equal, await( ProjectPropertyChangeNotification.class ).getNewValue() );

		// After the two property commands and SchedulerUpdateCommand, the generator carries the
		// duration 2 and default mode false, and the scene's Time limit becomes 2000.
		bus.post( new SchedulerPropertyUpdateCommand( scenario, "defaultMode", false ) );
		bus.post( new SchedulerPropertyUpdateCommand( scenario, "duration", 2L ) );
		bus.post( new SchedulerUpdateCommand( scenario ) );
		assertEquals( 2L, generator.getProperty( "scheduleDuration" ).getValue() );
		assertEquals( false, generator.getProperty( "scheduleDefaultMode" ).getValue() );
		assertEquals( 2000L, scene.getLimit( "Time" ) );
		waitFor( "scheduler changes", () -> count( SchedulerPropertyChangeNotification.class ) == 2 );
		assertSame( scenario, await( SchedulerUpdateNotification.class ).getScenario() );
		// The scheduler update leaves the earlier load of 7 in place.
		assertEquals( 7L, generator.getProperty( LoadProfile.LOAD ).getValue() );

		// a ramp's curve follows its start load
		LoadProfile ramp = new RampSequenceVUProfileType().createLoadProfile( scenario );
		scenario.setLoadProfile( ramp );
		bus.post( new ProfileUpdateCommand( scenario.getId(), ramp ) );
		// With a start load of 3 the curve reads 0:3,60:10: the first point takes the start load,
		// while the second point keeps its values.
		bus.post( new ProfilePropertyUpdateCommand( scenario.getId(), ramp, LoadProfile.START, 3L ) );
		assertEquals( "0:3,60:10", scene.getComponentById( ramp.getComponentId() ).getProperty( LoadProfile.CURVE ).getValue() );
	}
}
