/* Stand-in for the workbench's own editors: panels of the items no module builder serves. */
package com.eviware.soapui.ui.workbench;

import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class BuiltInPanels
{
	private static final String MOCK_SERVICE_PANEL = "com.eviware.soapui.impl.wsdl.panels.mock.ProWsdlMockServiceDesktopPanel";
	private static final String SECURITY_TEST_PANEL = "com.eviware.soapui.security.panels.ProSecurityTestDesktopPanel";

	/**
	 * Test case: steps with Run; request step: request editor with Send; virtual service and
	 * security test: their panels; anything else (or when those are not in the build): a plain
	 * item view.
	 */
	public static DesktopPanel build( ModelItem modelItem )
	{
		Object panel = null;
		if( modelItem instanceof WsdlTestCase testCase )
			return new TestCaseDesktopPanel( testCase );
		if( modelItem instanceof RestTestRequestStep step )
			return new RequestStepDesktopPanel( step, step.getTestRequest() );
		if( modelItem instanceof WsdlTestRequestStep step )
			return new RequestStepDesktopPanel( step, step.getTestRequest() );
		if( modelItem instanceof AbstractMockService )
			panel = Reflect.create( MOCK_SERVICE_PANEL, new Class<?>[] { AbstractMockService.class }, modelItem );
		else if( modelItem instanceof SecurityTest )
			panel = Reflect.create( SECURITY_TEST_PANEL, new Class<?>[] { SecurityTest.class }, modelItem );
		return panel instanceof DesktopPanel desktopPanel ? desktopPanel : new ModelItemInfoPanel( modelItem );
	}
}
