/*
 * Opens a security test panel for a security test added to the base project and checks its
 * toolbar, endpoint button, step tree and script editors. The project XML gives the request step
 * an id so the stored Boundary Scan can point at it. While the panel is open, the endpoint button
 * follows the project's active environment; once the panel is closed it stops following. A
 * reporting setting swaps in a report button that only explains it is disabled.
 */
package com.eviware.soapui.security.panels;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.welvitro.loadui.test.WorkbenchTest;

import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JTree;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ProSecurityTestDesktopPanelTest extends WorkbenchTest
{
	@Override
	protected String projectXml()
	{
		// Tags Post greeting with id post and adds security test Sec under Order, holding one
		// Boundary Scan bound to that step through stepId, with one parameter labelled body.
		return super.projectXml().replace( "name=\"Post greeting\"", "id=\"post\" name=\"Post greeting\"" ).replace(
				"</testCase></testSuite>",
				"<securityTest name=\"Sec\"><scan type=\"Boundary Scan\" stepId=\"post\">"
						+ "<parameter label=\"body\" name=\"Request\" path=\"\"/></scan></securityTest></testCase></testSuite>" );
	}

	@Test
	public void securityTestPanelOffersOptionsReportEndpointStepListAndScripts() throws Exception
	{
		ProSecurityTestDesktopPanel panel = open();
		// The options button exists but has not been placed in any container.
		assertNull( panel.getOptionsButton().getParent() );
		click( tool( panel, "Shows the scans of this security test" ) );
		// Reports the test, its test case, then each scan with its step and parameter count.
		assertEquals( "Security test Sec of Order:\nBoundary Scan on Post greeting, 1 parameters", dialogs.infos.get( 0 ) );

		click( tool( panel, "Creates a report" ) );
		// The report path is cut out of the second info message, and the file is deleted
		// afterwards.
		Path saved = Path.of( dialogs.infos.get( 1 ).replace( "Report saved to ", "" ) );
		assertTrue( Files.readString( saved ).contains( "== Boundary Scan on Post greeting ==\nbody: Request" ) );
		Files.delete( saved );

		assertTrue( panel.getSetEndpointButton().isEnabled() );
		dialogs.prompts.add( server.url( "/fail" ) );
		// The queued URL becomes the request step's endpoint.
		click( panel.getSetEndpointButton() );
		WsdlTestStep step = ( WsdlTestStep )navigatorItem( "Shop", "Suite", "Order", "Post greeting" );
		assertEquals( server.url( "/fail" ), step.getHttpRequest().getEndpoint() );

		JTree steps = panel.getTestStepList().getTree();
		assertTrue( panel.getTestStepList() instanceof ProJSecurityTestTestStepList );
		// Row 0 of the tree is the step and row 1 is its scan.
		assertEquals( "Post greeting/Boundary Scan", onEdt( () -> steps.getPathForRow( 0 ).getLastPathComponent() + "/"
				+ steps.getPathForRow( 1 ).getLastPathComponent() ) );

		onEdt( () -> {
			// Text set in the setup editor is written straight into the security test's setup
			// script model.
			panel.setupGroovyEditor.setText( "log.info 'setup'" );
			return null;
		} );
		assertEquals( "log.info 'setup'", panel.getSecurityTest().getSetupScriptModel().getScript() );
		assertEquals( "Get Data...", ( ( JMenu )panel.tearDownGroovyEditor.getComponentPopupMenu().getComponent( 0 ) )
				.getText() );
	}

	@Test
	public void setEndpointButtonFollowsEnvironmentModeWhileOpen()
	{
		WsdlProjectPro project = ( WsdlProjectPro )project();
		EnvironmentImpl local = project.addNewEnvironment( "Local" );
		project.setActiveEnvironment( local );
		ProSecurityTestDesktopPanel panel = open();
		// With an active environment the endpoint button is disabled, and it toggles each time the
		// environment changes.
		assertFalse( panel.getSetEndpointButton().isEnabled() );
		project.setActiveEnvironment( null );
		assertTrue( panel.getSetEndpointButton().isEnabled() );
		project.setActiveEnvironment( local );
		assertFalse( panel.getSetEndpointButton().isEnabled() );

		assertTrue( onEdt( () -> frame.getDesktop().closeDesktopPanel( panel, true ) ) );
		project.setActiveEnvironment( null );
		// After close the panel no longer tracks the environment, so the button stays disabled
		// even though none is active.
		assertFalse( panel.getSetEndpointButton().isEnabled() );
	}

	@Test
	public void disabledReportingGivesTheDisabledReportButton()
	{
		// The setting is shared, so the finally block restores it for the tests that follow.
		SoapUI.getSettings().setBoolean( "Disable Reporting", true );
		try
		{
			click( tool( open(), "Reporting is disabled" ) );
			assertEquals( "[Reporting is disabled (setting \"Disable Reporting\")]", dialogs.infos.toString() );
		}
		finally
		{
			SoapUI.getSettings().setBoolean( "Disable Reporting", false );
		}
	}

	private ProSecurityTestDesktopPanel open()
	{
		return onEdt( () -> {
			frame.showDesktopPanel( navigatorItem( "Shop", "Suite", "Order", "Sec" ) );
			return ( ProSecurityTestDesktopPanel )frame.getDesktop().getSelectedPanel();
		} );
	}

	/**
	 * Matches the tooltip exactly, anywhere in the container.
	 */
	private static AbstractButton tool( Container container, String tooltip )
	{
		return find( container, AbstractButton.class, b -> tooltip.equals( b.getToolTipText() ) );
	}
}
