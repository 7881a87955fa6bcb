/*
 * Opens the panel for a mock service added to the base project XML and checks its tabs, script
 * editors, request log and behaviour after close. The coverage tab holds a button that only shows
 * a licence message. Each of the four script editors gets a property reference through its popup's
 * Get Data menu, and the log is trimmed by a spinner. Once the panel is closed, new requests no
 * longer reach its log.
 */
package com.eviware.soapui.impl.wsdl.panels.mock;

import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.welvitro.loadui.test.WorkbenchTest;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProWsdlMockServiceDesktopPanelTest extends WorkbenchTest
{
	@Override
	protected String projectXml()
	{
		// Adds an empty mock service named Virt to the shared project, so the navigator finds it
		// under Shop.
		return super.projectXml().replace( "</project>", "<mockService name=\"Virt\"/></project>" );
	}

	@Test
	public void virtualServicePanelShowsLicenceButtonExpandsScriptsAndReleasesOnClose()
	{
		AbstractMockService mock = ( AbstractMockService )navigatorItem( "Shop", "Virt" );
		ProWsdlMockServiceDesktopPanel<?> panel = onEdt( () -> {
			frame.showDesktopPanel( mock );
			return ( ProWsdlMockServiceDesktopPanel<?> )frame.getDesktop().getSelectedPanel();
		} );
		// The outer tab pane is identified as the one whose first tab is Message Log.
		JTabbedPane tabs = find( panel, JTabbedPane.class, t -> t.indexOfTab( "Message Log" ) == 0 );
		assertEquals( 1, tabs.indexOfTab( "Virt Coverage" ) );
		click( ( AbstractButton )tabs.getComponentAt( 1 ) );
		assertEquals( "[No licence can be entered in this build.]", dialogs.infos.toString() );

		JTabbedPane scripts = find( panel, JTabbedPane.class, t -> t.indexOfTab( "AfterRequest Script" ) == 3 );
		// There are four script tabs, with AfterRequest Script at index 3.
		for( int i = 0; i < 4; i++ )
		{
			RSyntaxTextArea editor = ( ( GroovyEditorComponent )scripts.getComponentAt( i ) ).getEditor();
			JMenu menu = ( JMenu )editor.getComponentPopupMenu().getComponent( 0 );
			assertEquals( "Get Data...", menu.getText() );
			dialogs.prompts.add( "endpoint" + i );
			// The third Get Data item takes the queued answer as a project property name and
			// inserts an expansion of it into the editor.
			click( menu.getItem( 2 ) );
			assertEquals( "${#Project#endpoint" + i + "}", editor.getText() );
		}
		// The first script tab edits the Start Script model, so editor text is written straight
		// through to the mock service.
		assertEquals( "${#Project#endpoint0}", mock.getScriptModel( "Start Script" ).getScript() );

		mock.dispatchRequest( "Hello", "<a/>" );
		mock.dispatchRequest( "Hello", "<b/>" );
		// Requests are logged asynchronously, hence the wait.
		waitFor( "two logged requests", () -> panel.getLog().size() == 2 );
		onEdt( () -> {
			// A limit of 1 trims the log to the newest entry, which keeps <b/>.
			find( panel, JSpinner.class, s -> true ).setValue( 1L );
			return null;
		} );
		assertEquals( 1, panel.getLog().size() );

		assertTrue( onEdt( () -> frame.getDesktop().closeDesktopPanel( panel, true ) ) );
		assertFalse( frame.getDesktop().getDesktopPanels().contains( panel ) );
		mock.dispatchRequest( "Hello", "<c/>" );
		// An empty round trip on the event thread flushes pending work, so any log update from the
		// third request would already have landed.
		onEdt( () -> null );
		assertEquals( "<b/>", panel.getLog().get( 0 ).getRequestContent() );
		assertEquals( 1, panel.getLog().size() );
	}
}
