/*
 * Checks that a load test saved to a file and reopened by starting the workbench on that file
 * keeps its scenario, targets, think time, loop and scene wiring. Each test first builds state
 * through the inherited helpers and bus commands and records ids and the wiring string. It then
 * saves, restarts on the saved file and compares the reopened scenario with the recorded values.
 * The first test then points the inherited facade and scenario fields at the reopened objects, so
 * later helper calls act on the new test. The second test switches a loop off through its
 * inspector, runs and reopens, then switches it back on.
 */
package com.welvitro.load.impl.conversion;

import com.eviware.loadui.api.events.command.targets.AddLoopCommand;
import com.eviware.loadui.api.model.ComponentItem;
import com.eviware.loadui.ui.view.parts.LoadUIOnOffCheckBox;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.welvitro.load.LoadModuleTest;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.impl.flow.LoadLoopFlowControlItem;
import com.welvitro.load.facade.impl.targets.TestCaseLoadTarget;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.loadui.view.inspectors.LoopInspector;
import com.welvitro.ready.Workbench;

import java.io.File;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LoadUISceneImporterTest extends LoadModuleTest
{
	@Test
	public void savedLoadTestOpensAgainWithItsTargetsAndLoopInTheNavigator() throws Exception
	{
		LoadTarget browse = addTarget( "Browse" );
		LoadTarget order = addTarget( "Order" );
		( ( TestCaseLoadTarget )order ).setThinkTime( 250 );
		// The loop starts at Order and ends at Browse with 4 iterations, so the reopened loop must
		// have Order as its initial target and Browse as its final one.
		bus.post( new AddLoopCommand( facade.getProjectId(), scenario, order, browse, 4 ) );
		// Taken before saving so the reopened loop's id can be compared with it.
		String loopId = scenario.getFlowContols().get( 0 ).getId();
		// Snapshot of the scene's wiring before the save; the reopened scene must give the same
		// string.
		String wiring = wiring( scenario.getSceneItem() );
		File file = File.createTempFile( "saved", ".xml" );
		file.deleteOnExit();
		project().save( file );

		// Replaces the inherited frame; project() then reads the workspace as this new start left
		// it.
		frame = Workbench.start( file );
		LoadTestModelItem reopened = project().getLoadUITestList().get( 0 );
		LoadTestFacade again = injector().getInstance( LoadUITestUtils.class ).asLoadUITest( reopened ).getLoadTestFacade();
		// A different project item shows the facade was rebuilt from the file rather than reused.
		assertNotSame( facade.getProjectItem(), again.getProjectItem() );
		LoadScenario s = again.getScenarios().get( 0 );
		assertEquals( scenario.getId(), s.getId() );
		TestCaseLoadTarget first = ( TestCaseLoadTarget )s.getLoadTargets().get( 0 );
		TestCaseLoadTarget second = ( TestCaseLoadTarget )s.getLoadTargets().get( 1 );
		// Ids and test case names are joined into one string so a mismatch shows every value at
		// once; the target order must survive the save too.
		assertEquals( browse.getId() + " Browse, " + order.getId() + " Order", first.getId() + " "
				+ first.getTestCase().getName() + ", " + second.getId() + " " + second.getTestCase().getName() );
		// The restored target must point at the reopened project's own test case object.
		assertSame( project().getTestSuiteList().get( 0 ).getTestCaseByName( "Order" ), second.getTestCase() );
		assertEquals( 250, second.getThinkTime() );
		LoadLoopFlowControlItem loop = ( LoadLoopFlowControlItem )s.getFlowContols().get( 0 );
		assertEquals( loopId + " 4", loop.getId() + " " + loop.getIterationCount() );
		assertSame( second, loop.getInitialTarget() );
		assertSame( first, loop.getFinalTarget() );
		assertEquals( wiring, wiring( s.getSceneItem() ) );
		assertNotNull( navigatorItem( "Shop", "Load", "S1" ) );

		// Only the reopened test's controller handles its commands.
		facade = again;
		scenario = s;
		addTarget( "Order" );
		// Three means the two restored targets plus the one just added, so the command reached the
		// reopened scenario.
		assertEquals( 3, s.getLoadTargets().size() );
	}

	@Test
	public void disabledLoopRunsItsBodyOnceAndComesBackDisabled() throws Exception
	{
		LoadTarget browse = addTarget( "Browse" );
		addTarget( "Order" );
		// A loop from Browse back to Browse with a count of -1, which the later comments treat as
		// endless.
		bus.post( new AddLoopCommand( facade.getProjectId(), scenario, browse, browse, -1 ) );
		LoadLoopFlowControlItem loop = ( LoadLoopFlowControlItem )scenario.getFlowContols().get( 0 );
		// The new loop starts enabled, so this flip switches it off.
		toggle( scenario, loop );
		waitFor( "the disabled loop", loop::getDisabled );
		ComponentItem component = scenario.getSceneItem().getComponentById( loop.getId() );
		// While off, "iterations" reads 1 and "displayedIterations" keeps -1, so the body runs
		// once and the count the user set is kept for later.
		assertEquals( "1 -1", component.getProperty( "iterations" ).getValue() + " "
				+ component.getProperty( "displayedIterations" ).getValue() );
		// the endless loop over Browse is off, so the walks go on to Order
		facade.startTest();
		// A greeting can only arrive from a POST to /greetings, so the walk got past the Browse
		// loop.
		waitFor( "Order's greeting", () -> !server.getGreetings().isEmpty() );
		facade.stopTest();
		// The save waits until the run has stopped.
		waitFor( "the end of the run", () -> !facade.isRunning() );
		File file = File.createTempFile( "saved", ".xml" );
		file.deleteOnExit();
		project().save( file );

		frame = Workbench.start( file );
		LoadScenario s = injector().getInstance( LoadUITestUtils.class ).asLoadUITest( project().getLoadUITestList().get( 0 ) )
				.getLoadTestFacade().getScenarios().get( 0 );
		LoadLoopFlowControlItem again = ( LoadLoopFlowControlItem )s.getFlowContols().get( 0 );
		assertTrue( again.getDisabled() );
		// The displayed count of -1 is kept through the save while the loop is off.
		assertEquals( -1, again.getDisplayedIterationCount() );
		// A new inspector is built for the reopened loop, and its switch label is read on the
		// event thread.
		assertEquals( "OFF", onEdt( () -> find( new LoopInspector( s, again ), LoadUIOnOffCheckBox.class, b -> true ).getText() ) );
		// switched on, it is endless again
		toggle( s, again );
		waitFor( "the enabled loop", () -> !again.getDisabled() );
		// Switched back on, the real iteration count is -1 again rather than the 1 used while off.
		assertEquals( -1, again.getIterationCount() );
	}

	/** Flips the ON/OFF switch of the loop's inspector. */
	private static void toggle( LoadScenario scenario, LoadLoopFlowControlItem loop )
	{
		onEdt( () -> {
			// A fresh inspector is built on every call, and its first on/off box is the one
			// flipped.
			LoadUIOnOffCheckBox box = find( new LoopInspector( scenario, loop ), LoadUIOnOffCheckBox.class, b -> true );
			box.setSelected( !box.isSelected() );
			return null;
		} );
	}
}
