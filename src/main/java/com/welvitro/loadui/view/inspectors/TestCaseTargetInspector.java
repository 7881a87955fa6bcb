/*
 * Builds a summary of one load target. It shows the target's label and, for test case targets, the
 * test case name, the step count and a button that changes the test case, followed by the
 * assertions owned by the target.
 */
package com.welvitro.loadui.view.inspectors;

import com.eviware.loadui.ui.view.scenarioTarget.ChangeTargetAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.load.facade.AssertionOwner;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.load.facade.impl.targets.TestCaseLoadTarget;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.license.api.LicenseManagerService;

import javax.swing.JButton;

/**
 * Inspector of a test case target: its test case, step count, assertions and a button to give
 * the target another test case.
 */
public class TestCaseTargetInspector extends LoadUIInspectorPanel
{
	private static final MessageSupport messages = MessageSupport.getMessages( TestCaseTargetInspector.class );

	public TestCaseTargetInspector( LicenseManagerService licenseManagerService, ReadyApiEventBus eventBus, LoadScenario scenario,
			LoadTarget target )
	{
		super( scenario.getLoadTestFacade() );

		addTitle( target.getLabel() );
		// Targets of other kinds get only the title and the assertion list.
		if( target instanceof TestCaseLoadTarget )
		{
			TestCaseLoadTarget testCaseTarget = ( TestCaseLoadTarget )target;
			WsdlTestCase testCase = testCaseTarget.getTestCase();
			addRow( messages.get( "TestCaseTargetInspector.TestCase" ), testCaseTarget.getTestCaseName() );
			addRow( messages.get( "TestCaseTargetInspector.TestSteps" ),
					String.valueOf( testCase == null ? 0 : testCase.getTestStepCount() ) );
			// The action is passed through keepOnBus before the button wraps it.
			add( new JButton( keepOnBus( new ChangeTargetAction( eventBus, scenario, testCaseTarget ) ) ), "span 2, growx 0" );
		}
		// The owner is the pair of scenario id and target id, so these are the target's own
		// assertions rather than those of single steps.
		addAssertions( scenario.getLoadTestFacade().getAssertions( new AssertionOwner( scenario.getId(), target.getId() ) ) );
	}
}
