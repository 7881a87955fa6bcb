package com.welvitro.load.impl.conversion;

import com.eviware.loadui.api.events.command.targets.AddLoopCommand;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.welvitro.load.LoadModuleTest;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.impl.flow.LoadLoopFlowControlItem;
import com.welvitro.load.facade.impl.targets.TestCaseLoadTarget;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.ready.Workbench;

import java.io.File;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

public class LoadUISceneImporterTest extends LoadModuleTest
{
	@Test
	public void savedLoadTestOpensAgainWithItsTargetsAndLoopInTheNavigator() throws Exception
	{
		LoadTarget browse = addTarget( "Browse" );
		LoadTarget order = addTarget( "Order" );
		( ( TestCaseLoadTarget )order ).setThinkTime( 250 );
		bus.post( new AddLoopCommand( facade.getProjectId(), scenario, order, browse, 4 ) );
		String loopId = scenario.getFlowContols().get( 0 ).getId();
		String wiring = wiring( scenario.getSceneItem() );
		File file = File.createTempFile( "saved", ".xml" );
		file.deleteOnExit();
		project().save( file );

		frame = Workbench.start( file );
		LoadTestModelItem reopened = project().getLoadUITestList().get( 0 );
		LoadTestFacade again = injector().getInstance( LoadUITestUtils.class ).asLoadUITest( reopened ).getLoadTestFacade();
		assertNotSame( facade.getProjectItem(), again.getProjectItem() );
		LoadScenario s = again.getScenarios().get( 0 );
		assertEquals( scenario.getId(), s.getId() );
		TestCaseLoadTarget first = ( TestCaseLoadTarget )s.getLoadTargets().get( 0 );
		TestCaseLoadTarget second = ( TestCaseLoadTarget )s.getLoadTargets().get( 1 );
		assertEquals( browse.getId() + " Browse, " + order.getId() + " Order", first.getId() + " "
				+ first.getTestCase().getName() + ", " + second.getId() + " " + second.getTestCase().getName() );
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
		assertEquals( 3, s.getLoadTargets().size() );
	}
}
