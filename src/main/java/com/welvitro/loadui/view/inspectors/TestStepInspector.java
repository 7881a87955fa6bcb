/*
 * Shows one test step with its icon, the name of its test case when it has one, and a button that
 * selects and shows the step through UISupport.
 */
package com.welvitro.loadui.view.inspectors;

import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.ready.license.api.LicenseManagerService;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

/**
 * Inspector of a test step of a target: its name, test case and a button opening it in the
 * workbench.
 */
public class TestStepInspector extends LoadUIInspectorPanel
{
	private static final MessageSupport messages = MessageSupport.getMessages( TestStepInspector.class );

	public TestStepInspector( LoadUIViewFactory viewFactory, LicenseManagerService licenseManagerService, LoadScenario scenario,
			final WsdlTestStep testStep )
	{
		super( scenario.getLoadTestFacade() );

		addTitle( testStep.getLabel() ).setIcon( testStep.getIcon() );
		// A step without a test case gets no test case row.
		if( testStep.getTestCase() != null )
			addRow( messages.get( "TestStepInspector.TestCase" ), testStep.getTestCase().getName() );
		// The anonymous action captures the step, which is why the parameter is final; each click
		// calls selectAndShow again.
		add( new JButton( new AbstractAction( messages.get( "TestStepInspector.Open" ) )
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				UISupport.selectAndShow( testStep );
			}
		} ), "span 2, growx 0" );
	}
}
