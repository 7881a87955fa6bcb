/*
 * Checks the project overview panel. Its text is read as the labels' texts joined by |, walking
 * only into visible containers, and is compared after load tests are added, renamed, run and
 * removed. showOverview opens the started project's desktop panel and must run before text is
 * used. Clicking a test's name row opens that test's editor.
 */
package com.eviware.loadui.ui.view.overview;

import com.eviware.soapui.model.load.LoadTestModelItem;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.loadui.test.LoadWorkbenchTest;
import com.welvitro.loadui.view.test.add.NewLoadUITestDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.JLabel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoadOverviewPanelTest extends LoadWorkbenchTest
{
	private LoadOverviewPanel overview;

	private LoadOverviewPanel showOverview()
	{
		overview = onEdt( () -> {
			frame.showDesktopPanel( project() );
			// The selected panel's component is cast to LoadOverviewPanel, so opening the project
			// must select its overview.
			return ( LoadOverviewPanel )frame.getDesktop().getSelectedPanel().getComponent();
		} );
		return overview;
	}

	/** The texts of the overview's visible labels, joined by "|". */
	private String text()
	{
		return onEdt( () -> texts( overview, new StringBuilder() ).toString() );
	}

	private static StringBuilder texts( Container container, StringBuilder text )
	{
		// Labels with text are added whether or not they are visible. A label with null text falls
		// to the second branch and is walked like any other visible container.
		for( Component child : container.getComponents() )
			if( child instanceof JLabel && ( ( JLabel )child ).getText() != null )
				text.append( ( ( JLabel )child ).getText() ).append( "|" );
			else if( child instanceof Container && child.isVisible() )
				texts( ( Container )child, text );
		return text;
	}

	private void run( LoadTestFacade facade, int runs )
	{
		// Waits until the run has stopped and the execution count equals runs, so a caller passes
		// the running total: 1, then 2.
		facade.startTest();
		waitFor( "the run", () -> !facade.isRunning() && facade.getExecutions().size() == runs );
	}

	@Test
	public void emptyProjectShowsTheCreatePanelWhoseActionOpensTheNewLoadTestDialog()
	{
		showOverview();
		// An empty project shows only its first text and the no-tests message.
		waitFor( "the create panel", () -> text().equals( "Shop|This project has no load tests yet.|" ) );
		openWindow( NewLoadUITestDialog.class, button( overview, "Create a load test" )::doClick );
	}

	@Test
	public void oneRowPerTestReloadedOnAddRenameRunAndRemoveAndNamesOpenTheTests()
	{
		LoadTestModelItem test = newLoadTest( "Checkout" );
		setDuration( scenario( test ), 1 );
		showOverview();
		// A row reads name, VUs, load type, run count 0, then n/a for the last run and for the
		// status.
		waitFor( "one row", () -> text().endsWith( "|Status|Checkout|VUs|Fixed Load|0|n/a|n/a|" ) );
		// a garbage collection keeps the name listeners of load tests added later
		for( int i = 0; i < 3; i++ )
		{
			System.gc();
			sleep( 100 );
		}
		LoadTestModelItem other = newLoadTest( "Browsing" );
		waitFor( "two rows", () -> text().endsWith( "|Checkout|VUs|Fixed Load|0|n/a|n/a|Browsing|VUs|Fixed Load|0|n/a|n/a|" ) );
		onEdt( () -> {
			other.setName( "Browse" );
			return null;
		} );
		waitFor( "the added test's new name", () -> text().endsWith( "|Checkout|VUs|Fixed Load|0|n/a|n/a|Browse|VUs|Fixed Load|0|n/a|n/a|" ) );
		onEdt( () -> {
			test.setName( "Checkout peak" );
			return null;
		} );
		waitFor( "the new name", () -> text().contains( "|Status|Checkout peak|" ) );

		// the last run is the newest
		LoadTestFacade facade = facade( test );
		run( facade, 1 );
		run( facade, 2 );
		// The expected text uses Date.toString of the later of the two start times.
		Date last = new Date( Math.max( facade.getExecutions().get( 0 ).getStartTime(), facade.getExecutions().get( 1 )
				.getStartTime() ) );
		waitFor( "the runs", () -> text().contains( "|Checkout peak|VUs|Fixed Load|2|" + last + "|FINISHED|Browse|" ) );

		injector().getInstance( LoadUITestUtils.class ).removeLoadTest( other );
		// With Browse removed, the text ends with the FINISHED status of Checkout peak.
		waitFor( "one row", () -> text().endsWith( "|FINISHED|" ) );

		JLabel name = find( overview, JLabel.class, label -> "Checkout peak".equals( label.getText() ) );
		onEdt( () -> {
			// The click goes to the label's parent, the row, with a click count of 1.
			name.getParent().dispatchEvent( new MouseEvent( name.getParent(), MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, 1, 1, 1, false ) );
			return null;
		} );
		// The desktop switches to the test's editor, which is a different component from the
		// overview.
		waitFor( "the test's editor", () -> frame.getDesktop().getSelectedPanel().getModelItem() == test );
		assertTrue( frame.getDesktop().getSelectedPanel().getComponent() != overview );
		assertEquals( "Checkout peak", frame.getDesktop().getSelectedPanel().getModelItem().getName() );
	}
}
