/*
 * Runs the registered AddLoadUIAssertionAction on a load test with an assertion wrapper for its
 * scene, then checks that the scene's assertion addon holds the wrapper as its one definition and
 * that the facade records the scene as the owner. A second call with a plain string must throw and
 * add nothing.
 */
package com.eviware.loadui.ui.actions.assertions;

import com.eviware.loadui.api.assertion.AssertionAddon;
import com.eviware.loadui.api.assertion.AssertionCreationWrapper;
import com.eviware.loadui.api.assertion.AssertionItem;
import com.eviware.loadui.api.model.SceneItem;
import com.eviware.loadui.util.statistics.StatisticUtils;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.loadui.test.LoadWorkbenchTest;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class AddLoadUIAssertionActionTest extends LoadWorkbenchTest
{
	@SuppressWarnings( "unchecked" )
	@Test
	public void assertionFromAWrapperIsHeldByTheCanvasAddon()
	{
		LoadTestModelItem test = newLoadTest( "Checkout" );
		SceneItem scene = scenario( test ).getSceneItem();
		AbstractSoapUIAction<LoadTestModelItem> action = SoapUIActionRegistry.getAction( "AddLoadUIAssertionAction" );
		AssertionCreationWrapper wrapper = new AssertionCreationWrapper( scene, scene, StatisticUtils.TIME_TAKEN,
				StatisticUtils.AVERAGE, StatisticUtils.MAIN_SOURCE, 0, 500, "Fast enough" );
		action.perform( test, wrapper );

		List<AssertionItem> assertions = scene.getAddon( AssertionAddon.class ).getAssertions();
		assertEquals( 1, assertions.size() );
		assertSame( wrapper, assertions.get( 0 ).getDefinition() );
		// The facade's first assertion is the one just added, and its owner's scenario id must be
		// the scene's id.
		assertEquals( scene.getId(), facade( test ).getAssertions().get( 0 ).getOwner().getScenarioId() );
		try
		{
			action.perform( test, "Fast enough" );
			// fail throws an AssertionError, which is not a RuntimeException, so the catch below
			// cannot swallow it.
			fail();
		}
		catch( RuntimeException e )
		{
			assertEquals( 1, scene.getAddon( AssertionAddon.class ).getAssertions().size() );
		}
	}
}
