/* Stand-in for the host workbench's security test panel: toolbar, step list, run log and setup/teardown scripts. */
package com.eviware.soapui.security.panels;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.log.JSecurityTestRunLog;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

/** The constructor builds the log, then calls buildTestStepList(), addToolbarActions(toolbar) and addInspectors(...). */
public class SecurityTestDesktopPanel extends ModelItemDesktopPanel<SecurityTest>
{
	protected RSyntaxTextArea setupGroovyEditor;
	protected RSyntaxTextArea tearDownGroovyEditor;
	private final JSecurityTestRunLog securityTestLog = new JSecurityTestRunLog();
	private JSecurityTestTestStepList testStepList;
	private JButton optionsButton;
	private JButton setEndpointButton;

	public SecurityTestDesktopPanel( SecurityTest securityTest )
	{
		super( securityTest );
		JComponent stepList = buildTestStepList();
		JToolBar toolbar = UISupport.createToolbar();
		addToolbarActions( toolbar );
		JInspectorPanel inspectorPanel = new JInspectorPanel( new JSplitPane( JSplitPane.VERTICAL_SPLIT, stepList,
				securityTestLog ) );
		addInspectors( inspectorPanel, "Setup Script", securityTest.getSetupScriptModel(), "TearDown Script",
				securityTest.getTearDownScriptModel(), "Description" );
		add( toolbar, BorderLayout.NORTH );
		add( inspectorPanel, BorderLayout.CENTER );
	}

	public SecurityTest getSecurityTest()
	{
		return getModelItem();
	}

	public JSecurityTestRunLog getSecurityTestLog()
	{
		return securityTestLog;
	}

	public JSecurityTestTestStepList getTestStepList()
	{
		return testStepList;
	}

	public void setTestStepList( JSecurityTestTestStepList testStepList )
	{
		this.testStepList = testStepList;
	}

	protected JComponent buildTestStepList()
	{
		testStepList = new JSecurityTestTestStepList( getSecurityTest(), securityTestLog );
		return testStepList;
	}

	/** Adds the options and set-endpoint buttons. */
	protected void addToolbarActions( JToolBar toolbar )
	{
		// This stub gives the toolbar just these two buttons, while the workbench's own security
		// test panel also has buttons to run and cancel the security test.
		optionsButton = UISupport.createToolbarButton( new AbstractAction( "Options" )
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				UISupport.showInfoMessage( "Security test " + getSecurityTest().getName() + ": "
						+ getSecurityTest().getSecurityScanList().size() + " scans" );
			}
		} );
		setEndpointButton = UISupport.createToolbarButton( new AbstractAction( "Set Endpoint" )
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				String endpoint = UISupport.prompt( "Endpoint for all request steps of the test case", "Set Endpoint", "" );
				if( endpoint != null )
					getSecurityTestLog().addText( "Endpoint set to " + endpoint + " for "
							+ applyEndpoint( endpoint ) + " steps" );
			}
		} );
		toolbar.add( optionsButton );
		toolbar.add( setEndpointButton );
	}

	private int applyEndpoint( String endpoint )
	{
		int count = 0;
		for( TestStep step : getSecurityTest().getTestCase().getTestStepList() )
		{
			if( ( ( WsdlTestStep )step ).getHttpRequest() != null )
			{
				( ( WsdlTestStep )step ).getHttpRequest().setEndpoint( endpoint );
				count++;
			}
		}
		return count;
	}

	/** Creates the two script editors and the description as inspector tabs. */
	protected void addInspectors( JInspectorPanel inspectorPanel, String setupDescription,
			GroovyEditorModel setupGroovyEditorModel, String tearDownDescription,
			GroovyEditorModel tearDownGroovyEditorModel, String description )
	{
		GroovyEditorComponent setup = new GroovyEditorComponent();
		setupGroovyEditorModel.bind( setup.getEditor() );
		setupGroovyEditor = setup.getEditor();
		GroovyEditorComponent tearDown = new GroovyEditorComponent();
		tearDownGroovyEditorModel.bind( tearDown.getEditor() );
		tearDownGroovyEditor = tearDown.getEditor();
		inspectorPanel.addInspector( setupDescription, setup );
		inspectorPanel.addInspector( tearDownDescription, tearDown );
		inspectorPanel.addInspector( description, new JTextArea( getSecurityTest().getDescription() ) );
	}

	public JButton getOptionsButton()
	{
		return optionsButton;
	}

	public JButton getSetEndpointButton()
	{
		return setEndpointButton;
	}

	@Override
	public boolean onClose( boolean canCancel )
	{
		if( testStepList != null )
			testStepList.release();
		return super.onClose( canCancel );
	}
}
