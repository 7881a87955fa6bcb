/* Stand-in for the workbench's own context-menu entries: add a data-source step or a security test to a test case, remove it, launch the HTTP monitor on a project, list its environments, a security test's options. */
package com.eviware.soapui.ui.workbench;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.actions.wizard.AutobuildSecurityWizard;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.Workbench;

public class BuiltInActions
{
	private static final String AUTOPOPULATION = "com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStepAutopopulation";
	private static final String HTTP_MONITOR_PANEL = "com.eviware.soapui.impl.wsdl.panels.monitor.ProSoapMonitorDesktopPanel";

	public static void register()
	{
		SoapUIActionRegistry.addContextAction( WsdlTestCase.class, new AddDataSourceStepAction() );
		SoapUIActionRegistry.addContextAction( WsdlTestCase.class, new NewSecurityTestAction() );
		SoapUIActionRegistry.addContextAction( WsdlTestCase.class, new RemoveTestCaseAction() );
		SoapUIActionRegistry.addContextAction( SecurityTest.class, new SecurityTestOptionsAction() );
		SoapUIActionRegistry.addContextAction( "WsdlProjectActions", WsdlProject.class, new LaunchHttpMonitorAction() );
		SoapUIActionRegistry.addContextAction( "WsdlProjectActions", WsdlProject.class, new EnvironmentsAction() );
	}

	/**
	 * Shows the project's environments with their clone button.
	 */
	public static class EnvironmentsAction extends AbstractSoapUIAction<WsdlProject>
	{
		public EnvironmentsAction()
		{
			super( "Environments", "Lists the environments of this project" );
		}

		@Override
		public void perform( WsdlProject project, Object param )
		{
			if( project instanceof WsdlProjectPro projectPro )
				new EnvironmentsDialog( projectPro ).setVisible( true );
		}
	}

	/**
	 * Appends a data-source step, then lets the autopopulation offer the request parameters.
	 */
	public static class AddDataSourceStepAction extends AbstractSoapUIAction<WsdlTestCase>
	{
		public AddDataSourceStepAction()
		{
			super( "Add DataSource Step", "Adds a DataSource step to this test case" );
		}

		@Override
		public void perform( WsdlTestCase testCase, Object param )
		{
			WsdlTestStep step = testCase.addTestStep( WsdlTestStepRegistry.DATA_SOURCE, "DataSource" );
			if( step instanceof WsdlDataSourceTestStep )
				Reflect.callStatic( AUTOPOPULATION, "populate", new Class<?>[] { WsdlDataSourceTestStep.class }, step );
		}
	}

	/**
	 * Removes the test case from its test suite once confirmed.
	 */
	public static class RemoveTestCaseAction extends AbstractSoapUIAction<WsdlTestCase>
	{
		public RemoveTestCaseAction()
		{
			super( "Remove", "Removes this test case from its test suite" );
		}

		@Override
		public void perform( WsdlTestCase testCase, Object param )
		{
			if( UISupport.confirm( "Remove the test case \"" + testCase.getName() + "\"?", "Remove Test Case" ) )
				testCase.getTestSuite().removeTestCase( testCase );
		}
	}

	/**
	 * Runs the security scans wizard on the test case and shows the security test it adds.
	 */
	public static class NewSecurityTestAction extends AbstractSoapUIAction<WsdlTestCase>
	{
		public NewSecurityTestAction()
		{
			super( "New SecurityTest", "Creates a security test with the scans chosen in the wizard" );
		}

		@Override
		public void perform( WsdlTestCase testCase, Object param )
		{
			SecurityTest securityTest = new AutobuildSecurityWizard().invokeDialog( testCase, null );
			if( securityTest != null )
				UISupport.selectAndShow( securityTest );
		}
	}

	/**
	 * Tells which scans the security test runs on which steps, with their checked parameters.
	 */
	public static class SecurityTestOptionsAction extends AbstractSoapUIAction<SecurityTest>
	{
		public SecurityTestOptionsAction()
		{
			super( "Options", "Shows the scans of this security test" );
		}

		@Override
		public void perform( SecurityTest securityTest, Object param )
		{
			StringBuilder text = new StringBuilder( "Security test " + securityTest.getName() + " of "
					+ securityTest.getTestCase().getName() + ":" );
			for( AbstractSecurityScanWithProperties scan : securityTest.getSecurityScanList() )
				text.append( "\n" ).append( scan.getName() ).append( " on " ).append( scan.getTestStep().getName() )
						.append( ", " ).append( scan.getParameterHolder().getRowCount() ).append( " parameters" );
			UISupport.showInfoMessage( text.toString() );
		}
	}

	/**
	 * Asks a local port and a target endpoint and opens the HTTP monitor panel for the project.
	 */
	public static class LaunchHttpMonitorAction extends AbstractSoapUIAction<WsdlProject>
	{
		public LaunchHttpMonitorAction()
		{
			super( "Launch HTTP Monitor", "Records the traffic through a local port to an endpoint" );
		}

		@Override
		public void perform( WsdlProject project, Object param )
		{
			String port = UISupport.prompt( "Local port to listen on", "Launch HTTP Monitor", "8081" );
			if( port == null )
				return;
			String endpoint = UISupport.prompt( "Endpoint to forward to", "Launch HTTP Monitor", "http://localhost:8080/" );
			if( endpoint == null )
				return;
			int portNumber;
			try
			{
				portNumber = Integer.parseInt( port.trim() );
			}
			catch( NumberFormatException e )
			{
				UISupport.showErrorMessage( "Not a port number: " + port );
				return;
			}
			Object panel = Reflect.create( HTTP_MONITOR_PANEL, new Class<?>[] { WsdlProject.class, int.class, String.class,
					String.class, boolean.class, String.class }, project, portNumber, endpoint.trim(), null, false, null );
			if( panel instanceof DesktopPanel desktopPanel && Workbench.getFrame() != null )
				Workbench.getFrame().getDesktop().addDesktopPanel( desktopPanel );
		}
	}
}
