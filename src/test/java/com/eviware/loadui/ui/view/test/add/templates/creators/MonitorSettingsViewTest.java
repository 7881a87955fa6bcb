/*
 * Drives the monitor step of the test-from-template wizard on the event thread, then checks the
 * load test facade and the summary page. A creator and a context are built from the first template
 * of the selector, and the target is set to the first test case. The monitor view's panel is then
 * edited as a user would before configure is called. The summary view is configured with the same
 * context, so the monitor it lists comes from state the monitor step wrote into that context.
 */
package com.eviware.loadui.ui.view.test.add.templates.creators;

import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.loadui.ui.view.test.add.templates.helpers.LoadUICreatorTemplate;
import com.eviware.loadui.ui.view.test.add.templates.helpers.LoadUITestFromTemplateCreator;
import com.eviware.loadui.ui.view.test.add.templates.helpers.TestCreatorContext;
import com.welvitro.load.facade.MonitoringMonitor;
import com.welvitro.load.facade.MonitoringServer;
import com.welvitro.loadui.test.WorkbenchTest;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MonitorSettingsViewTest extends WorkbenchTest
{
	/**
	 * The wizard's monitor step as it is behind its licence check: not skipped, a host typed.
	 */
	@Test
	public void monitorStepBehindTheLicenceCheckAddsTheTypedMonitorAndTheSummaryListsIt()
	{
		LoadUIViewFactory factory = injector().getInstance( LoadUIViewFactory.class );
		LoadUICreatorTemplate template = factory.createLoadUITemplateSelectorCreator( false ).getTemplates().get( 0 );
		TestCreatorContext context = new TestCreatorContext( template );
		LoadUITestFromTemplateCreator creator = new LoadUITestFromTemplateCreator( template, context );
		String summary = onEdt( () -> {
			creator.configureTarget( project().getTestSuiteList().get( 0 ).getTestCaseList().get( 0 ), "Load Test" );
			MonitorSettingsView view = factory.createMonitorSettingsView( creator, template, null );
			JPanel panel = view.getPanel();
			// Clicking the checkbox that starts selected unticks it; the view is only expected to
			// be armed after this and the host entry below.
			find( panel, JCheckBox.class, b -> b.isSelected() ).doClick();
			// The host field is picked as a text field that starts empty, so this relies on the
			// panel's other text fields starting with text.
			JTextField host = find( panel, JTextField.class, f -> f.getText().isEmpty() );
			host.setText( "localhost" );
			// postActionEvent fires the field's action listeners as pressing Enter would, so they
			// run before armed is checked.
			host.postActionEvent();
			find( panel, JTextField.class, f -> "communityString".equals( f.getName() ) ).setText( "secret" );
			assertTrue( view.armed );
			// configure must return true; the facade assertions after onEdt show it wrote the
			// typed host and community into the context.
			assertTrue( view.configure( context ) );
			SummaryView summaryView = new SummaryView( creator, null );
			JPanel summaryPanel = summaryView.getPanel();
			summaryView.configure( context );
			// The summary text is carried out of onEdt so the name check can run off the event
			// thread.
			return find( summaryPanel, JEditorPane.class, p -> true ).getText();
		} );
		List<MonitoringServer> servers = context.getLoadTestFacade().getMonitoringServers();
		assertEquals( 1, servers.size() );
		assertEquals( "localhost", servers.get( 0 ).getHost() );
		MonitoringMonitor monitoring = servers.get( 0 ).getMonitors().get( 0 );
		// The field named communityString ends up as the monitor's snmpCommunity property.
		assertEquals( "secret", monitoring.getMonitor().getProperty( "snmpCommunity" ).getValue() );
		String monitor = monitoring.getName();
		assertTrue( monitor + " in " + summary, summary.contains( monitor ) );
	}
}
