/*
 * Walks the New Load Test wizard from the project menu and checks both its validation and the load
 * test it creates. openWizard picks a template and stores the TemplateConfigureDialog in the
 * shared wizard field. named, type and summary all search in that field, so openWizard must run
 * first. Each test clicks through the pages with the Next button found by component name.
 * createdTest then reads the newest load test, and the assertions check its profile, duration,
 * distribution, assertions, charts, monitors and target.
 */
package com.eviware.loadui.ui.view.test.add.templates;

import com.eviware.soapui.model.load.LoadTestModelItem;
import com.welvitro.load.facade.LoadDistributionType;
import com.welvitro.load.facade.LoadProfile;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.impl.profiles.RampSequenceVUProfileType;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.loadui.test.WorkbenchTest;
import com.welvitro.loadui.view.inspectors.LoadTestInspector;
import com.welvitro.loadui.view.test.add.NewLoadUITestDialog;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TemplateConfigureDialogTest extends WorkbenchTest
{
	private TemplateConfigureDialog wizard;

	/**
	 * Project menu, New Load Test, the template (the first one if null), Next: the configuration wizard.
	 */
	private AbstractButton openWizard( String template )
	{
		// Builds the project popup on the EDT and takes its New Load Test entry.
		JMenuItem item = find( onEdt( () -> frame.buildPopup( project() ) ), JMenuItem.class, i -> "New Load Test".equals( i.getText() ) );
		NewLoadUITestDialog dialog = openWindow( NewLoadUITestDialog.class, item::doClick );
		AbstractButton next = button( dialog, "Next" );
		// Next stays off until a template is selected, so waiting on it also waits for the
		// templates to load.
		waitFor( "a template", next::isEnabled );
		if( template != null )
			onEdt( () -> {
				// A template tile is the parent of the label with the template's name, and a press
				// inside the tile selects it.
				Component tile = find( dialog, JLabel.class, l -> template.equals( l.getText() ) ).getParent();
				tile.dispatchEvent( new MouseEvent( tile, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false ) );
				return null;
			} );
		wizard = openWindow( TemplateConfigureDialog.class, next::doClick );
		return named( "Next" );
	}

	private AbstractButton named( String name )
	{
		// Matches the component name, not the label text, so buttons are found by a fixed name.
		return find( wizard, AbstractButton.class, b -> name.equals( b.getName() ) );
	}

	/** Types into the shown field holding the text and presses Enter. */
	private void type( String old, String text )
	{
		// Only showing fields count, because hidden wizard pages may hold a field with the same
		// text.
		JTextField field = find( wizard, JTextField.class, f -> f.isShowing() && old.equals( f.getText() ) );
		onEdt( () -> {
			field.setText( text );
			field.postActionEvent();
			return null;
		} );
	}

	private LoadTestFacade createdTest()
	{
		List<LoadTestModelItem> tests = project().getLoadUITestList();
		LoadTestModelItem item = tests.get( tests.size() - 1 );
		// The newest load test is last in the list, and its name must be "Load Test N" with N the
		// list size. For example, after "load test 1" the new test makes a size of 2 and is named
		// "Load Test 2".
		assertEquals( "Load Test " + tests.size(), item.getName() );
		return injector().getInstance( LoadUITestUtils.class ).asLoadUITest( item ).getLoadTestFacade();
	}

	private String summary()
	{
		// Collapses all whitespace to single spaces, so the HTML rows can be matched as plain
		// substrings.
		return find( wizard, JEditorPane.class, p -> true ).getText().replaceAll( "\\s+", " " );
	}

	@Test
	public void wizardCreatesTheLoadTestFromTheTemplate()
	{
		AbstractButton next = openWizard( "Ramp Load" );
		click( next );
		type( "5", " 7" );
		click( next );
		click( next );
		click( next );
		// With SLA assertions left on, the summary lists both the average time taken and the
		// failures assertions.
		assertTrue( summary(), summary().contains( "Average time taken [" ) && summary().contains( "Failures [" ) );
		click( named( "Finish" ) );
		assertFalse( wizard.isShowing() );

		LoadTestFacade facade = createdTest();
		LoadProfile profile = facade.getScenarios().get( 0 ).getLoadProfile();
		assertTrue( profile.getType() instanceof RampSequenceVUProfileType );
		assertEquals( 7L, ( ( Number )profile.getValue( LoadProfile.LOAD ) ).longValue() );
		// These are the template's other defaults, which were left as they were: a 30 s ramp,
		// 60000 ms duration, equal distribution, no stop on failure, two assertions in the first
		// chart group, and no monitors.
		assertEquals( 30L, ( ( Number )profile.getValue( LoadProfile.RAMP_TIME ) ).longValue() );
		assertEquals( 60000, facade.getDuration() );
		assertEquals( LoadDistributionType.Equal, facade.getProjectItem().getLoadDistributionType() );
		assertEquals( false, facade.getProjectItem().getProperty( LoadTestInspector.STOP_ON_FAILURE_PROPERTY ).getValue() );
		assertEquals( 2, facade.getAssertions().size() );
		assertEquals( 2, facade.getStatisticsPage().getChildren().get( 0 ).getItems().size() );
		assertEquals( 0, facade.getMonitoringServers().size() );
		// Finish also opens the new load test's editor on the desktop.
		assertEquals( facade.getLoadTestModelItem(), onEdt( () -> frame.getDesktop().getSelectedPanel().getModelItem() ) );
		assertEquals( "Browse", facade.getScenarios().get( 0 ).getLoadTargets().get( 0 ).getLabel() );
	}

	private static void select( JTree tree, int row )
	{
		onEdt( () -> {
			tree.setSelectionRow( row );
			return null;
		} );
	}

	@Test
	public void invalidInputKeepsNextOffAndMonitoringNeedsTheLicence()
	{
		onEdt( () -> injector().getInstance( LoadUITestUtils.class ).createLoadTest( project(), "load test 1", "S" ) );
		AbstractButton next = openWizard( null );
		// the default name passes over the taken "load test 1"
		type( "Load Test 2", " " );
		assertFalse( next.isEnabled() );
		type( " ", "Load Test 2" );
		assertTrue( next.isEnabled() );
		// Choosing row 1 of the project tree leaves Next off.
		select( find( wizard, JTree.class, t -> "ProjectTree".equals( t.getName() ) ), 1 );
		assertFalse( next.isEnabled() );
		// In single request mode a second tree is shown; row 1 there keeps Next off, and row 3
		// turns it back on.
		click( find( wizard, AbstractButton.class, b -> "SingleRequest".equals( b.getName() ) ) );
		JTree requests = find( wizard, JTree.class, t -> t.isShowing() );
		select( requests, 1 );
		assertFalse( next.isEnabled() );
		select( requests, 3 );
		click( next );
		// The VU field also rejects -2 here, besides zero, empty and non-numeric values.
		for( String vus : new String[] { "0", "", "-2", "x" } )
		{
			type( "5", vus );
			assertFalse( vus, next.isEnabled() );
			type( vus, "5" );
			assertTrue( next.isEnabled() );
		}
		click( next );
		// Emptying the SLA field holding "800" turns Next off until the SLA step is skipped.
		type( "800", "" );
		assertFalse( next.isEnabled() );
		click( button( wizard, "Skip the SLA assertions" ) );
		click( next );

		AbstractButton skipMonitors = button( wizard, "Skip server monitoring" );
		// The first click turns skipping off, so Next waits for a host name.
		click( skipMonitors );
		assertFalse( next.isEnabled() );
		type( "", "db-host" );
		click( next );
		// With no licence, Next stays on step 4 and shows the error and the info below, and Finish
		// stays off. A second click skips monitoring again, which lets the wizard finish.
		assertTrue( wizard.getTitle().contains( "Step 4" ) );
		assertEquals( "[Server monitoring needs a valid licence for the load module.]", dialogs.errors.toString() );
		assertEquals( "[No licence can be entered in this build.]", dialogs.infos.toString() );
		assertFalse( named( "Finish" ).isEnabled() );
		click( skipMonitors );
		click( next );
		click( named( "Finish" ) );
		// A single request target is labelled "Get hello TestCase", unlike the template's default
		// target "Browse".
		assertEquals( "Get hello TestCase", createdTest().getScenarios().get( 0 ).getLoadTargets().get( 0 ).getLabel() );
	}

	@Test
	public void summaryTellsTheSettingsAndSkippedSlaAddsNoAssertions()
	{
		AbstractButton next = openWizard( null );
		click( next );
		type( "5", "9" );
		click( next );
		click( button( wizard, "Skip the SLA assertions" ) );
		click( next );
		click( next );
		String text = summary();
		// The summary shows the Fixed Load template's one minute duration, equal distribution and
		// rate 9. The Assertions cell is empty because the SLA step was skipped.
		for( String row : new String[] { "Template:</b> </td> <td> Fixed Load", "Duration:</b> </td> <td> 1 minute(s)",
				"distribution:</b> </td> <td> Equal", "rate:</b> </td> <td> 9", "Wait time:",
				"Assertions:</b> </td> <td> </td>", "Average time taken<br>Failures" } )
			assertTrue( row + " in " + text, text.contains( row ) );
		click( named( "Finish" ) );
		assertEquals( 0, createdTest().getAssertions().size() );
	}
}
