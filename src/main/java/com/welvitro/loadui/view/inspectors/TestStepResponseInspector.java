/*
 * Lists the assertions on the response of one test step of a target, under a title built from the
 * step's label.
 */
package com.welvitro.loadui.view.inspectors;

import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.load.facade.AssertionOwner;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.ready.license.api.LicenseManagerService;

/**
 * Inspector of the response of a test step: the assertions on it.
 */
public class TestStepResponseInspector extends LoadUIInspectorPanel
{
	private static final MessageSupport messages = MessageSupport.getMessages( TestStepResponseInspector.class );

	public TestStepResponseInspector( LoadUIViewFactory viewFactory, LicenseManagerService licenseManagerService,
			LoadScenario scenario, LoadTarget target, WsdlTestStep testStep )
	{
		super( scenario.getLoadTestFacade() );

		// The step label is passed as the argument of the title message.
		addTitle( messages.get( "TestStepResponseInspector.Title", testStep.getLabel() ) );
		// The owner adds the step id and label to the scenario and target ids, which narrows the
		// list to this step's assertions.
		addAssertions( scenario.getLoadTestFacade().getAssertions(
				new AssertionOwner( scenario.getId(), target.getId(), testStep.getId(), testStep.getLabel() ) ) );
	}
}
