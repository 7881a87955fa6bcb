/*
 * Drives the quick start dialog, opened from the first item of the frame's first menu, through
 * each start option to the load test template dialog. The first test picks the Order test case
 * with a synthetic mouse click and changes the field showing 5 to 3. It then finishes and checks
 * the load test created from those choices. The second test removes every test case and runs the
 * OpenAPI file, WSDL file and endpoint URL paths. It cancels each template dialog and checks that
 * each run opened a project with one test case, then runs the first imported one against the local
 * server.
 */
package com.welvitro.ready.ui.actions.file;

import com.eviware.loadui.ui.view.test.RunLoadTestOrAddAgentDialog;
import com.eviware.loadui.ui.view.test.add.templates.NewLoadUITestFromTemplateDialog;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.ui.NavigatorTree;
import com.welvitro.load.facade.LoadProfile;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.loadui.test.WorkbenchTest;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.QuickStartDialog;
import com.welvitro.ready.ui.WizardDialog;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class QuickCreateLoadTestActionTest extends WorkbenchTest
{
	private QuickStartDialog openStart()
	{
		// The dialog is modal, so it is opened through openWindow rather than a direct click.
		return openWindow( QuickStartDialog.class, frame.getJMenuBar().getMenu( 0 ).getItem( 0 )::doClick );
	}

	private WizardDialog choose( QuickStartDialog start, String option )
	{
		click( button( start, option ) );
		// Next opens the wizard as a separate window, so it is also opened through openWindow.
		return openWindow( WizardDialog.class, button( start, "Next" )::doClick );
	}

	@Test
	public void existingTestCaseWizardCreatesTheTestAndOffersToRunIt()
	{
		WizardDialog wizard = choose( openStart(), "Existing Test Case" );
		NavigatorTree tree = find( wizard, NavigatorTree.class, t -> "TestCaseSelector".equals( t.getName() ) );
		onEdt( () -> {
			// a click on the test case's row, as a user picks it
			Rectangle row = tree.getPathBounds( tree.findPath( "Shop", "Suite", "Order" ) );
			// Only a press and a release with click count 1 are sent, with no separate clicked
			// event.
			for( int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED } )
				tree.dispatchEvent( new MouseEvent( tree, id, 0, InputEvent.BUTTON1_DOWN_MASK, row.x + 5, row.y + 5, 1, false, MouseEvent.BUTTON1 ) );
			return null;
		} );
		click( button( wizard, "Next" ) );
		AbstractButton configure = button( wizard, "Configure" );
		// Configure becomes enabled later, once a template is ready.
		waitFor( "a template", configure::isEnabled );
		NewLoadUITestFromTemplateDialog dialog = openWindow( NewLoadUITestFromTemplateDialog.class, configure::doClick );

		assertEquals( "Load Test", find( dialog, JTextField.class, f -> "LoadTestName".equals( f.getName() ) ).getText() );
		// The field is found by its current text "5" rather than by a name.
		JTextField vus = find( dialog, JTextField.class, f -> "5".equals( f.getText() ) );
		onEdt( () -> {
			vus.setText( "3" );
			// The action event commits the new text, as Enter would.
			vus.postActionEvent();
			return null;
		} );
		// The run dialog opening after Finish marks the load test as created.
		openWindow( RunLoadTestOrAddAgentDialog.class, button( dialog, "Finish" )::doClick );

		LoadTestModelItem item = project().getLoadUITestList().get( 0 );
		assertEquals( "Load Test", item.getName() );
		LoadTestFacade facade = injector().getInstance( LoadUITestUtils.class ).asLoadUITest( item ).getLoadTestFacade();
		// The load value is read as a Number and compared as a long, so 3 is the value typed
		// above.
		assertEquals( 3L, ( ( Number )facade.getScenarios().get( 0 ).getLoadProfile().getValue( LoadProfile.LOAD ) ).longValue() );
		assertEquals( 2, facade.getAssertions().size() );
		assertEquals( "Order", facade.getScenarios().get( 0 ).getLoadTargets().get( 0 ).getLabel() );
	}

	@Test
	public void definitionAndUrlWizardsEndInTheTemplateDialog() throws Exception
	{
		// Every test case is removed on the event thread so the first run starts with none.
		for( WsdlTestCase testCase : project().getTestSuiteList().get( 0 ).getTestCaseList() )
			onEdt( () -> {
				project().getTestSuiteList().get( 0 ).removeTestCase( testCase );
				return null;
			} );
		// Each run holds the option label, the name of the field to fill and its value; the
		// definitions are written to temporary files first.
		String[][] runs = { { "API Definition", "DefinitionLocation", file( "{\"openapi\":\"3.0.0\",\"servers\":[{\"url\":\""
				+ server.url( "" ) + "\"}],\"paths\":{\"/greetings\":{\"post\":{}}}}" ) },
				{ "API Definition", "DefinitionLocation", file( "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" targetNamespace=\"urn:x\">"
						+ "<portType name=\"Port\"><operation name=\"Op\"/></portType></definitions>" ) },
				{ "Endpoint URL", "URI", server.url( "/hello?name=x" ) } };
		for( String[] run : runs )
		{
			QuickStartDialog start = openStart();
			// offered again once the imported definition brought a test case
			assertEquals( run == runs[ 0 ], find( start, AbstractButton.class, b -> "Existing Test Case".equals( b.getText() ) ) == null );
			WizardDialog wizard = choose( start, run[ 0 ] );
			onEdt( () -> {
				// Fills the named field with the file path or URL before moving on.
				find( wizard, JTextField.class, f -> run[ 1 ].equals( f.getName() ) ).setText( run[ 2 ] );
				return null;
			} );
			click( button( wizard, "Next" ) );
			AbstractButton configure = button( wizard, "Configure" );
			waitFor( "a template", configure::isEnabled );
			NewLoadUITestFromTemplateDialog dialog = openWindow( NewLoadUITestFromTemplateDialog.class, configure::doClick );
			// Cancel closes the template dialog, so no load test is made in these runs.
			click( button( dialog, "Cancel" ) );
		}
		// No error message was shown in any of the three runs.
		assertEquals( "[]", dialogs.errors.toString() );
		List<WsdlProject> projects = ApplicationEnvironment.getWorkspace().getProjectList();
		// Four projects: the original Shop plus one new project for each run.
		assertEquals( 4, projects.size() );
		for( WsdlProject project : projects.subList( 1, 4 ) )
			assertEquals( 1, project.getTestSuiteList().get( 0 ).getTestCaseCount() );
		// the definition's POST stays a POST
		projects.get( 1 ).getTestSuiteList().get( 0 ).getTestCaseAt( 0 ).runSynchronous();
		// Exactly one greeting, since this is the only POST to /greetings in the test.
		assertEquals( 1, server.getGreetings().size() );
	}

	private static String file( String content ) throws Exception
	{
		// The extension follows the first character: content starting with "<" is saved as .wsdl,
		// anything else as .json.
		File file = File.createTempFile( "api", content.startsWith( "<" ) ? ".wsdl" : ".json" );
		file.deleteOnExit();
		// Files.writeString without a charset writes UTF-8.
		Files.writeString( file.toPath(), content );
		return file.getPath();
	}
}
