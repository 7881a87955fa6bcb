/* Stand-in for the host workbench's security scan wizard: adds a security test with the chosen scans to a test case. */
package com.eviware.soapui.security.actions.wizard;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class AutobuildSecurityWizard
{
	private XFormDialog dialog;

	/** The form of the last invocation (the scans page), for inspection. */
	public XFormDialog getDialog()
	{
		return dialog;
	}

	/** Shows the scans page; on OK adds a new security test with the chosen scans and returns it (null on cancel). */
	public SecurityTest invokeDialog( WsdlTestCase testCase, Object param )
	{
		List<WsdlTestStep> steps = new ArrayList<>();
		List<String> names = new ArrayList<>();
		for( TestStep step : testCase.getTestStepList() )
		{
			if( ( ( WsdlTestStep )step ).getHttpRequest() != null )
			{
				steps.add( ( WsdlTestStep )step );
				names.add( step.getName() );
			}
		}
		dialog = ADialogBuilder.buildDialog( SecurityScansDialogPanel.class );
		dialog.setOptions( SecurityScansDialogPanel.TEST_STEPS, names.toArray() );
		dialog.setOptions( SecurityScansDialogPanel.SECURITYSCAN, SecurityTest.SCAN_TYPES );
		dialog.setValue( SecurityScansDialogPanel.SECURITY_SCANS, SecurityScansDialogPanel.DEFAULT_SELECT );
		if( !dialog.show() )
			return null;

		String name = "SecurityTest";
		for( int i = 2; hasSecurityTest( testCase, name ); i++ )
			name = "SecurityTest " + i;
		SecurityTest securityTest = testCase.addNewSecurityTest( name );
		boolean allSteps = SecurityScansDialogPanel.DEFAULT_SELECT.equals( dialog
				.getValue( SecurityScansDialogPanel.SECURITY_SCANS ) );
		String selectedStep = dialog.getValue( SecurityScansDialogPanel.TEST_STEPS );
		for( WsdlTestStep step : steps )
		{
			if( allSteps || step.getName().equals( selectedStep ) )
			{
				for( String type : dialog.getValues( SecurityScansDialogPanel.SECURITYSCAN ) )
					securityTest.addSecurityScan( type, step );
			}
		}
		return securityTest;
	}

	private static boolean hasSecurityTest( WsdlTestCase testCase, String name )
	{
		for( SecurityTest securityTest : testCase.getSecurityTestList() )
		{
			if( securityTest.getName().equals( name ) )
				return true;
		}
		return false;
	}
}
