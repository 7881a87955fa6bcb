/*
 * Base for load-module tests. Before each test it registers itself on the shared event bus, builds
 * a load test through the utilities, waits for the scenario-created notification and clears the
 * record. Each test therefore sees only its own messages. A single handler that accepts Object
 * records everything the bus delivers; await, all and count filter that list by type. addTarget
 * posts the add command and returns the newest target. wiring turns a scene's connections into a
 * sorted string that tests compare whole.
 */
package com.welvitro.load;

import com.eviware.loadui.api.events.command.targets.AddTargetToScenarioCommand;
import com.eviware.loadui.api.events.notify.scenario.LoadScenarioCreatedNotification;
import com.eviware.loadui.api.model.ComponentItem;
import com.eviware.loadui.api.model.SceneItem;
import com.eviware.loadui.api.terminal.Connection;
import com.eviware.loadui.api.terminal.Terminal;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.impl.targets.TestCaseLoadTarget;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.loadui.test.WorkbenchTest;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import net.engio.mbassy.listener.Handler;

import org.junit.After;
import org.junit.Before;

/**
 * A workbench with one load test ("Load", scenario "S1") made as the program makes it, and a record
 * of every message on the bus.
 */
public abstract class LoadModuleTest extends WorkbenchTest
{
	/**
	 * A copy-on-write list, so the handler can add while test code streams over it without a
	 * concurrent-modification failure.
	 */
	protected final List<Object> messages = new CopyOnWriteArrayList<>();
	protected ReadyApiEventBus bus;
	protected LoadUITestUtils utils;
	protected LoadUITestPro item;
	protected LoadTestFacade facade;
	protected LoadScenario scenario;

	@Before
	public void createLoadTest()
	{
		bus = EventBus.getEventBus();
		// Registered before the load test is made, so its creation notification is recorded and
		// can be awaited.
		bus.register( this );
		utils = injector().getInstance( LoadUITestUtils.class );
		item = utils.createLoadTest( project(), "Load", "S1" );
		facade = utils.asLoadUITest( item ).getLoadTestFacade();
		scenario = facade.getScenarios().get( 0 );
		// Waiting and then clearing means counts in each test start at zero and leave out setup
		// messages.
		await( LoadScenarioCreatedNotification.class );
		messages.clear();
	}

	@After
	public void stopRecording()
	{
		// The bus comes from a static getter, so unregistering stops this instance from recording
		// the messages of later tests.
		bus.unregister( this );
	}

	/**
	 * The Object parameter makes every delivered message land here, in delivery order.
	 */
	@Handler
	public void record( Object message )
	{
		messages.add( message );
	}

	/** Waits for the first recorded message of the type. */
	protected <T> T await( Class<T> type )
	{
		// Polls until one message of the type exists and returns the earliest one, so a second
		// await of the same type returns the same object.
		waitFor( type.getSimpleName(), () -> count( type ) > 0 );
		return all( type ).get( 0 );
	}

	protected <T> List<T> all( Class<T> type )
	{
		// isInstance also matches subclasses; the result keeps recording order.
		return messages.stream().filter( type::isInstance ).map( type::cast ).collect( Collectors.toList() );
	}

	protected long count( Class<?> type )
	{
		return all( type ).size();
	}

	/** Adds a target for the test case (of the suite "Suite") to the scenario, through the bus. */
	protected LoadTarget addTarget( String testCase )
	{
		// Posts an add command for each available target whose test case name matches. Every
		// available target is cast to TestCaseLoadTarget.
		for( LoadTarget available : scenario.getAvailableTargets() )
			if( ( ( TestCaseLoadTarget )available ).getTestCaseName().equals( testCase ) )
				bus.post( new AddTargetToScenarioCommand( facade.getProjectId(), scenario, available ) );
		// Returns the last target in the scenario, which is the new one because post handles the
		// command before returning. With no match nothing is posted and the earlier last target
		// comes back; an empty list throws.
		List<LoadTarget> targets = scenario.getLoadTargets();
		return targets.get( targets.size() - 1 );
	}

	/** The scene's connections as "from.terminal>to" (component labels), sorted. */
	protected static String wiring( SceneItem scene )
	{
		// The TreeSet sorts the descriptions and drops duplicates, for example
		// [Browse.output>Order, Fixed Load.output>Browse]. The input side shows only the component
		// label, not its terminal.
		return scene.getConnections().stream().map( LoadModuleTest::describe )
				.collect( Collectors.toCollection( TreeSet::new ) ).toString();
	}

	private static String describe( Connection c )
	{
		Terminal out = c.getOutputTerminal();
		return label( out ) + "." + out.getName() + ">" + label( c.getInputTerminal() );
	}

	private static String label( Terminal terminal )
	{
		// Every terminal holder is cast to ComponentItem, and the component's label is used.
		return ( ( ComponentItem )terminal.getTerminalHolder() ).getLabel();
	}
}
