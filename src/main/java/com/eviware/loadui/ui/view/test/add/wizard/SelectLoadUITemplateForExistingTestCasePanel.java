/*
 * Supplies the load test's target by reading the test case an earlier wizard step put into the
 * shared wizard context, and reports an error when none is there.
 */
package com.eviware.loadui.ui.view.test.add.wizard;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

/**
 * Template step after SelectExistingTestCasePanel: the load test targets the test case picked there.
 */
public class SelectLoadUITemplateForExistingTestCasePanel extends SelectLoadUITemplateAbstractPanel
{
	private static final MessageSupport messages = MessageSupport.getMessages( SelectLoadUITemplateForExistingTestCasePanel.class );
	static final String SELECTED_TEST_CASE = "__SELECTED_TEST_CASE";

	@Override
	protected WsdlTestCase createTestCase()
	{
		WsdlTestCase testCase = ( WsdlTestCase )getContext().get( SELECTED_TEST_CASE );
		// A missing selection is reported to the user, but null is still returned, so callers of
		// createTestCase must handle null.
		if( testCase == null )
			UISupport.showErrorMessage( messages.get( "SelectLoadUITemplateForExistingTestCasePanel.NoTestCase" ) );
		return testCase;
	}
}
