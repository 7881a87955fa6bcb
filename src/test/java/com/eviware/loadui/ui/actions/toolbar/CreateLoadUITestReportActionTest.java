/*
 * Runs a one-second load test, then asks for a report first from the toolbar and then from the
 * menu; both stop at an information prompt, the first about the licence, with no error and no file
 * written to the reports folder.
 */
package com.eviware.loadui.ui.actions.toolbar;

import com.eviware.soapui.impl.wsdl.actions.testcase.CreateReportAction;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.loadui.test.LoadWorkbenchTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CreateLoadUITestReportActionTest extends LoadWorkbenchTest
{
	@Test
	public void reportOfARunStopsAtTheRefusedLicencePrompt() throws Exception
	{
		File reports = Files.createTempDirectory( "reports" ).toFile();
		// Reports go to a fresh temporary folder, so an empty folder at the end shows nothing was
		// written.
		System.setProperty( CreateReportAction.REPORTS_DIR_PROPERTY, reports.getPath() );
		LoadTestModelItem test = newLoadTest( "Checkout" );
		setDuration( scenario( test ), 1 );
		LoadTestFacade facade = facade( test );
		select( test );
		facade.startTest();
		// Waits until the run has ended and left an execution, and then until the report button
		// turns on, before clicking it.
		waitFor( "the run", () -> !facade.isRunning() && facade.getLastExecution() != null );
		waitFor( "Report", () -> toolbarButton( "CreateLoadUITestReportToolbarAction" ).isEnabled() );

		click( toolbarButton( "CreateLoadUITestReportToolbarAction" ) );
		click( menuItem( test, "Report" ) );
		assertEquals( 2, dialogs.infos.size() );
		assertTrue( dialogs.infos.get( 0 ).contains( "licence" ) );
		assertEquals( "[]", dialogs.errors.toString() );
		assertEquals( 0, reports.list().length );
		System.clearProperty( CreateReportAction.REPORTS_DIR_PROPERTY );
	}
}
