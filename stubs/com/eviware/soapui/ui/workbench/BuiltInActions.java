/* Stand-in for the workbench's own context-menu entries: add a data-source step to a test case, launch the HTTP monitor on a project. */
package com.eviware.soapui.ui.workbench;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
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
		SoapUIActionRegistry.addContextAction( "WsdlProjectActions", WsdlProject.class, new LaunchHttpMonitorAction() );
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
