/*
 * Runs load tests from the toolbar's Run/Stop button and checks how a run ends: by itself at the
 * scenario duration, at the first failure when stop on failure is set, or by a second click. The
 * recorded execution's length and samples, the test server's request count and the enabled state
 * of related menu items and toolbar buttons are checked afterwards.
 */
package com.eviware.loadui.ui.actions.toolbar;

import com.eviware.loadui.api.events.command.project.ProjectPropertyUpdateCommand;
import com.eviware.loadui.api.execution.Phase;
import com.eviware.loadui.api.execution.TestExecutionTask;
import com.eviware.loadui.api.execution.TestRunner;
import com.eviware.loadui.api.statistics.store.Execution;
import com.eviware.loadui.ui.view.WaitForLoadTestToStopDialog;
import com.eviware.loadui.ui.view.WaitTestStartingDialog;
import com.eviware.loadui.util.statistics.StatisticUtils;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.loadui.test.LoadWorkbenchTest;
import com.welvitro.loadui.view.inspectors.LoadTestInspector;
import com.welvitro.ready.core.EventBus;

import java.awt.Window;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.AbstractButton;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RunAndStopLoadUITestActionTest extends LoadWorkbenchTest
{
	private AbstractButton run()
	{
		return toolbarButton( "RunAndStopLoadUITestAction" );
	}

	@Test
	public void runShowsItsDialogsEndsByItselfAtTheScenarioDurationAndIsRecorded()
	{
		LoadTestModelItem test = newLoadTest( "Checkout" );
		setDuration( scenario( test ), 2 );
		onEdt( () -> {
			UISupport.selectAndShow( test );
			return null;
		} );
		// while START runs the starting dialog shows, while STOP runs the stopping one
		Set<Class<?>> shown = ConcurrentHashMap.newKeySet();
		// The task runs inside each phase it is registered for and polls every open window every
		// 20 ms for up to 5 seconds; finding the phase's dialog there shows it is visible while
		// that phase runs, and a dialog that never appears only delays the phase by 5 seconds and
		// leaves shown one entry short.
		TestExecutionTask watch = ( execution, phase ) -> {
			Class<?> type = phase == Phase.START ? WaitTestStartingDialog.class : WaitForLoadTestToStopDialog.class;
			for( long end = System.currentTimeMillis() + 5000; !shown.contains( type ) && System.currentTimeMillis() < end; sleep( 20 ) )
				for( Window window : Window.getWindows() )
					if( type.isInstance( window ) && window.isShowing() )
						shown.add( type );
		};
		injector().getInstance( TestRunner.class ).registerTask( watch, Phase.START, Phase.STOP );

		click( run() );
		// The label turns to Stop when the run starts and back to Run when it ends, with no click
		// in between, so the run ends by itself.
		waitFor( "Stop", () -> "Stop".equals( run().getText() ) );
		waitFor( "Run", () -> "Run".equals( run().getText() ) );
		injector().getInstance( TestRunner.class ).unregisterTask( watch, Phase.START, Phase.STOP );

		assertEquals( 2, shown.size() );
		LoadTestFacade facade = facade( test );
		assertFalse( facade.isRunning() );
		List<Execution> executions = facade.getExecutions();
		assertEquals( 1, executions.size() );
		// The 2-second duration makes the length at least 2000 ms; under 5000 ms shows the run
		// stopped at its duration.
		assertTrue( executions.get( 0 ).getLength() >= 2000 && executions.get( 0 ).getLength() < 5000 );
		List<Execution.Sample> runs = executions.get( 0 ).getSamples( facade.getProjectId(), StatisticUtils.TEST_CASE_RUNS,
				StatisticUtils.TOTAL, StatisticUtils.MAIN_SOURCE );
		// There must be at least two samples with a positive last total of test case runs, and the
		// server's request count must be at least that total.
		assertTrue( runs.size() >= 2 && runs.get( runs.size() - 1 ).value > 0 );
		assertTrue( server.getRequestCount() >= runs.get( runs.size() - 1 ).value );
	}

	@Test
	public void stopOnFailureEndsTheRunAtTheFirstFailedTestCaseRun()
	{
		LoadTestModelItem test = newLoadTest( "Checkout" );
		setDuration( scenario( test ), 10 );
		LoadTestFacade facade = facade( test );
		// Stop on failure is set through a project property command on the event bus, and the test
		// step's endpoint is then pointed at the server's /fail path so its runs fail.
		EventBus.getEventBus().post( new ProjectPropertyUpdateCommand( facade.getProjectItem(),
				LoadTestInspector.STOP_ON_FAILURE_PROPERTY, true ) );
		( ( WsdlTestCase )navigatorItem( "Shop", "Suite", "Browse" ) ).getTestStepByName( "Get hello" ).getHttpRequest()
				.setEndpoint( server.url( "/fail" ) );
		select( test );
		click( run() );
		waitFor( "the run's end", () -> facade.getExecutions().size() == 1 && !facade.getExecutions().get( 0 ).isRunning() );
		// With a 10-second duration, a length under 3000 ms shows the first failure ended the run.
		assertTrue( facade.getExecutions().get( 0 ).getLength() < 3000 );
		List<Execution.Sample> failures = facade.getExecutions().get( 0 ).getSamples( facade.getProjectId(),
				StatisticUtils.FAILURES, StatisticUtils.TOTAL, StatisticUtils.MAIN_SOURCE );
		assertTrue( failures.get( failures.size() - 1 ).value >= 1 );
		waitFor( "Run", () -> "Run".equals( run().getText() ) && !facade.isRunning() );
	}

	@Test
	public void stopEndsTheRunAndActionsFollowTheRunState()
	{
		LoadTestModelItem test = newLoadTest( "Checkout" );
		select( test );
		// Report starts off because the new load test has no execution yet; this run is ended by
		// the second click on the button.
		assertFalse( toolbarButton( "CreateLoadUITestReportToolbarAction" ).isEnabled() );
		click( run() );
		waitFor( "Stop", () -> "Stop".equals( run().getText() ) );
		assertTrue( facade( test ).isRunning() );
		assertFalse( menuItem( test, "New Scenario" ).isEnabled() );
		assertFalse( menuItem( test, "Launch Load Test Runner" ).isEnabled() );
		assertFalse( toolbarButton( "CreateLoadUITestReportToolbarAction" ).isEnabled() );
		assertEquals( "Stop", run().getText() );

		click( run() );
		waitFor( "Run", () -> "Run".equals( run().getText() ) );
		assertFalse( facade( test ).isRunning() );
		assertEquals( 1, facade( test ).getExecutions().size() );
		assertTrue( facade( test ).getExecutions().get( 0 ).getLength() < 5000 );
		assertTrue( menuItem( test, "New Scenario" ).isEnabled() );
		assertTrue( menuItem( test, "Launch Load Test Runner" ).isEnabled() );
		// After the stop an execution exists, so Report turns on along with the two menu items.
		assertTrue( toolbarButton( "CreateLoadUITestReportToolbarAction" ).isEnabled() );
	}
}
