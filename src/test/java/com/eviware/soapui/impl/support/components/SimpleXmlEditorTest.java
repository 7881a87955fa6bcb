/*
 * Exercises the request editor's key bindings through real key-press events: Alt+F formats, Ctrl+G
 * goes to a line, Ctrl+S saves and Ctrl+L loads. Text typed into the area must reach the request
 * as well. Each prompt or file answer is queued in the recording dialogs before the key press
 * whose action consumes it. Every event is dispatched on the event thread, so the assertions after
 * press see the finished result.
 */
package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.ui.workbench.RequestStepDesktopPanel;
import com.welvitro.loadui.test.WorkbenchTest;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SimpleXmlEditorTest extends WorkbenchTest
{
	@Test
	public void requestEditorTypesFormatsGoesToLineSavesAndLoads() throws Exception
	{
		RequestStepDesktopPanel panel = onEdt( () -> ( RequestStepDesktopPanel )frame.getDesktop().showDesktopPanel(
				navigatorItem( "Shop", "Suite", "Order", "Post greeting" ) ) );
		// The editor is a scroll pane whose viewport view is the syntax text area, which holds the
		// key bindings.
		RSyntaxTextArea text = ( RSyntaxTextArea )find( panel, SimpleXmlEditor.class, e -> true ).getViewport().getView();
		onEdt( () -> {
			text.selectAll();
			text.replaceSelection( "<order><item>1</item></order>" );
			return null;
		} );
		assertEquals( "<order><item>1</item></order>", panel.getRequest().getRequestContent() );

		press( text, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_F );
		// Formatting breaks the children onto their own lines, indented by three spaces.
		assertEquals( "<order>\n   <item>1</item>\n</order>", panel.getRequest().getRequestContent() );

		dialogs.prompts.add( "2" );
		press( text, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_G );
		// The queued line "2" is the second line, and getCaretLineNumber counts from zero, so 1 is
		// expected.
		assertEquals( 1, ( int )onEdt( text::getCaretLineNumber ) );

		File saved = File.createTempFile( "saved", ".xml" );
		saved.deleteOnExit();
		// The queued file answers the save dialog, and the formatted content is written to it
		// unchanged.
		dialogs.files.add( saved );
		press( text, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_S );
		assertEquals( "<order>\n   <item>1</item>\n</order>", Files.readString( saved.toPath() ) );

		Files.writeString( saved.toPath(), "<loaded/>" );
		dialogs.files.add( saved );
		press( text, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_L );
		// Loading replaces the request content with the file's text.
		assertEquals( "<loaded/>", panel.getRequest().getRequestContent() );
	}

	/**
	 * Builds a KEY_PRESSED event with an undefined key char and hands it straight to the area,
	 * without going through focus handling.
	 */
	private static void press( RSyntaxTextArea text, int modifiers, int key )
	{
		onEdt( () -> {
			text.dispatchEvent( new KeyEvent( text, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, key,
					KeyEvent.CHAR_UNDEFINED ) );
			return null;
		} );
	}
}
