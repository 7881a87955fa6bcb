/*
 * Checks the dialog that follows the template dialog's Finish, through its two choices. It creates
 * a load test from the first template for the first test case. Add Agent leads to the licence
 * request, which closes with an info message and leaves the run dialog open and the test idle. Run
 * Now closes the dialog and starts the test, which is confirmed by requests reaching the test
 * server. The test is then stopped and awaited.
 */
package com.eviware.loadui.ui.view.test;

import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.loadui.ui.view.test.add.templates.NewLoadUITestFromTemplateDialog;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.loadui.test.WorkbenchTest;
import com.welvitro.loadui.view.test.add.creators.LoadUITemplateSelectorCreator;
import com.welvitro.loadui.view.utils.RequestLoadUILicenseDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RunLoadTestOrAddAgentDialogTest extends WorkbenchTest
{
	@Test
	public void addAgentAsksForTheRefusedLicenceAndRunNowStartsTheTest()
	{
		LoadUITemplateSelectorCreator selector = injector().getInstance( LoadUIViewFactory.class ).createLoadUITemplateSelectorCreator( false );
		selector.setSelectedTemplate( selector.getTemplates().get( 0 ) );
		selector.setWsdlProject( project() );
		// Uses the first test case of the first suite; Finish creates a load test, and the
		// project's first load test is the one read below.
		NewLoadUITestFromTemplateDialog created = openWindow( NewLoadUITestFromTemplateDialog.class,
				() -> new NewLoadUITestFromTemplateDialog( project().getTestSuiteList().get( 0 ).getTestCaseList().get( 0 ), selector ).show() );
		RunLoadTestOrAddAgentDialog dialog = openWindow( RunLoadTestOrAddAgentDialog.class, button( created, "Finish" )::doClick );
		LoadTestFacade facade = injector().getInstance( LoadUITestUtils.class ).asLoadUITest( project().getLoadUITestList().get( 0 ) )
				.getLoadTestFacade();

		RequestLoadUILicenseDialog licence = openWindow( RequestLoadUILicenseDialog.class, button( dialog, "Add Agent" )::doClick );
		click( button( licence, "Request a Licence" ) );
		assertFalse( licence.isShowing() );
		// The licence request is refused with this info message, and nothing else is shown or
		// started.
		assertEquals( "[No licence can be obtained in this build.]", dialogs.infos.toString() );
		assertTrue( dialog.isShowing() );
		assertFalse( facade.isRunning() );

		click( button( dialog, "Run Now" ) );
		assertFalse( dialog.isShowing() );
		// The run is proved by requests reaching the test server, not only by the facade's running
		// flag.
		waitFor( "test case runs", () -> server.getRequestCount() > 0 );
		assertTrue( facade.isRunning() );
		facade.stopTest();
		// Waits until the run has really stopped before the test ends.
		waitFor( "the stop", () -> !facade.isRunning() );
	}
}
