/*
 * Builds a load test whose one scenario has two targets and a loop, then clones it through the
 * menu, first cancelling and then answering the name prompt with two refused names and one
 * accepted one. describe reduces a scenario to one string, so comparing the original's and the
 * copy's strings checks name, targets and loops in a single assertion. The copy must also be
 * selected in the navigator and open on the desktop.
 */
package com.eviware.loadui.ui.actions.loaduitest;

import com.eviware.loadui.api.events.command.targets.AddLoopCommand;
import com.eviware.loadui.api.events.command.targets.AddTargetToScenarioCommand;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.welvitro.load.facade.LoadFlowContolIItem;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.load.facade.impl.flow.LoadLoopFlowControlItem;
import com.welvitro.load.facade.impl.targets.TestCaseLoadTarget;
import com.welvitro.loadui.test.LoadWorkbenchTest;
import com.welvitro.ready.Workbench;
import com.welvitro.ready.core.EventBus;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CloneLoadUITestActionTest extends LoadWorkbenchTest
{
	/** Name, targets (their test cases) and loops (last and first target of the body, iterations). */
	private String describe( LoadScenario scenario )
	{
		StringBuilder text = new StringBuilder( scenario.getName() );
		// Every target must be a TestCaseLoadTarget and every flow control a
		// LoadLoopFlowControlItem; any other kind makes the casts throw.
		for( LoadTarget target : scenario.getLoadTargets() )
			text.append( " " ).append( ( ( TestCaseLoadTarget )target ).getTestCase().getName() );
		for( LoadFlowContolIItem loop : scenario.getFlowContols() )
			text.append( " loop " ).append( ( ( TestCaseLoadTarget )loop.getInitialTarget() ).getTestCase().getName() )
					.append( "-" ).append( ( ( TestCaseLoadTarget )loop.getFinalTarget() ).getTestCase().getName() )
					.append( " x" ).append( ( ( LoadLoopFlowControlItem )loop ).getIterationCount() );
		return text.toString();
	}

	@Test
	public void cloneAsksAUniqueNameCopiesScenariosTargetsAndLoopsAndOpensTheCopy()
	{
		LoadTestModelItem test = newLoadTest( "Checkout" );
		LoadScenario scenario = scenario( test );
		String projectId = facade( test ).getProjectId();
		// Adds the Order test case as a second target, after the Browse target the new load test
		// starts with.
		EventBus.getEventBus().post( new AddTargetToScenarioCommand( projectId, scenario, new TestCaseLoadTarget(
				( WsdlTestCase )navigatorItem( "Shop", "Suite", "Order" ), scenario.getId(), "" ) ) );
		// The loop runs from target 1 (Order) back to target 0 (Browse) three times, which
		// describe shows as "loop Order-Browse x3".
		EventBus.getEventBus().post( new AddLoopCommand( projectId, scenario, scenario.getLoadTargets().get( 1 ),
				scenario.getLoadTargets().get( 0 ), 3 ) );
		assertEquals( "Scenario 1 Browse Order loop Order-Browse x3", describe( scenario ) );

		// cancelled: nothing happens
		click( menuItem( test, "Clone Load Test" ) );
		assertEquals( 1, project().getLoadUITestCount() );

		// The blank answer and the one differing from Checkout only in case and blanks are each
		// refused with an error, giving the two errors below, and " Checkout copy " is taken
		// trimmed.
		dialogs.prompts.add( "  " );
		dialogs.prompts.add( " CHECKOUT " );
		dialogs.prompts.add( " Checkout copy " );
		click( menuItem( test, "Clone Load Test" ) );
		assertEquals( 2, dialogs.errors.size() );
		LoadTestModelItem copy = project().getLoadUITestList().get( 1 );
		assertEquals( "Checkout copy", copy.getName() );
		assertEquals( "[Scenario 1]", copy.getScenarioList().toString() );
		assertEquals( describe( scenario ), describe( scenario( copy ) ) );
		assertEquals( copy, Workbench.getNavigator().getSelectedModelItem() );
		assertEquals( copy, frame.getDesktop().getSelectedPanel().getModelItem() );
	}
}
