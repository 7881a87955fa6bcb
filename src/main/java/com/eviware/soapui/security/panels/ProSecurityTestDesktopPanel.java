/*
 * Extends the security test desktop panel with a replacement options button, a report button, an
 * environment-aware endpoint button, a pro test step list, and property expansion popups on the
 * setup and teardown script editors. addToolbarActions creates the report object and registers a
 * project listener. onClose releases the report and removes that listener, so the two methods pair
 * up as acquire and release. GenerateSecurityScansAction opens the autobuild security wizard for
 * the owning test case.
 */
package com.eviware.soapui.security.panels;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateDisabledReportAction;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateReportAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.model.environment.EnvironmentChangeListener;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.reporting.reports.security.SecurityTestCaseReport;
import com.eviware.soapui.security.ProSecurityTest;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.actions.wizard.AutobuildSecurityWizard;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;

public class ProSecurityTestDesktopPanel extends SecurityTestDesktopPanel
{
	/**
	 * Created only when reporting is enabled and stays null otherwise, which is why onClose checks
	 * it before releasing.
	 */
	private SecurityTestCaseReport report;
	/**
	 * Registered on the project in addToolbarActions and removed again in onClose.
	 */
	private ProjectListener projectListener;

	public ProSecurityTestDesktopPanel( SecurityTest securityTest )
	{
		super( securityTest );
	}

	@Override
	protected void addToolbarActions( JToolBar toolbar )
	{
		super.addToolbarActions( toolbar );
		// The inherited options button is taken out and a delegate to SecurityTestOptionsAction is
		// appended at the end of the toolbar instead.
		toolbar.remove( getOptionsButton() );
		toolbar.add( UISupport.createToolbarButton( SwingActionDelegate.createDelegate(
				"SecurityTestOptionsAction", getModelItem(), null, "/options.gif" ) ) );

		JButton command = null;
		// With the Disable Reporting setting on, a placeholder report action is used and no report
		// object is built.
		if( SoapUI.getSettings().getBoolean( "Disable Reporting" ) )
		{
			command = UISupport.createToolbarButton( new CreateDisabledReportAction() );
		}
		else
		{
			report = new SecurityTestCaseReport( ( ProSecurityTest )getModelItem() );
			command = UISupport.createToolbarButton( new CreateReportAction( report ) );
		}

		toolbar.add( command );

		// The cast requires the owning project to be a WsdlProjectPro, otherwise a
		// ClassCastException is thrown here.
		WsdlProjectPro project = ( WsdlProjectPro )getModelItem().getTestCase().getTestSuite()
				.getProject();
		// The endpoint button starts enabled only outside environment mode, and it is also handed
		// to the EnvironmentChangeListener registered on the project.
		if( project.isEnvironmentMode() )
		{
			getSetEndpointButton().setEnabled( false );
		}
		else
		{
			getSetEndpointButton().setEnabled( true );
		}
		projectListener = new EnvironmentChangeListener( project, getSetEndpointButton() );
		project.addProjectListener( projectListener );
	}

	/**
	 * Stores the pro step list as the panel's step list before returning it, so the base class and
	 * the layout share one component.
	 */
	protected JComponent buildTestStepList()
	{
		ProJSecurityTestTestStepList component = new ProJSecurityTestTestStepList( getModelItem(),
				getSecurityTestLog() );
		setTestStepList( component );
		return component;
	}

	@Override
	protected void addInspectors( JInspectorPanel inspectorPanel, String setupDescription,
			GroovyEditorModel setupGroovyEditorModel, String tearDownDescription,
			GroovyEditorModel tearDownGroovyEditorModel, String description )
	{
		super.addInspectors( inspectorPanel, setupDescription, setupGroovyEditorModel, tearDownDescription,
				tearDownGroovyEditorModel, description );
		// Runs after the base call and adds property expansion popups to the inherited setup and
		// teardown editors for this security test.
		PropertyExpansionPopupListener.enable( setupGroovyEditor, getModelItem() );
		PropertyExpansionPopupListener.enable( tearDownGroovyEditor, getModelItem() );
	}

	@Override
	public boolean onClose( boolean canCancel )
	{
		if( report != null )
			report.release();

		// When the project is null, listener removal is skipped and only the base close runs.
		if( getSecurityTest().getTestCase().getTestSuite().getProject() != null )
			getSecurityTest().getTestCase().getTestSuite().getProject().removeProjectListener( projectListener );
		return super.onClose( canCancel );
	}

	/**
	 * Action that opens the autobuild security wizard for the test case owning this panel's
	 * security test.
	 */
	public class GenerateSecurityScansAction extends AbstractAction
	{
		public GenerateSecurityScansAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/set_credentials.png" ) );
			putValue( SHORT_DESCRIPTION, "Generate security scans" );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			new AutobuildSecurityWizard().invokeDialog( getModelItem().getTestCase(), null );
		}
	}

}
