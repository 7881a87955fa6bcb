/*
 * Opens project folders through the File menu's Open Project item. A folder holding settings.xml
 * becomes a second workspace project; a folder without it is refused with an error and adds
 * nothing. Both folder answers are queued up front, and each click of the menu item consumes one
 * of them in order.
 */
package com.eviware.soapui.impl.support.wsdl;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.loadui.test.WorkbenchTest;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UrlWsdlLoaderProTest extends WorkbenchTest
{
	@Test
	public void fileMenuOpensAProjectFolderAndRefusesAFolderWithoutSettings() throws Exception
	{
		File folder = Files.createTempDirectory( "my project" ).toFile();
		folder.deleteOnExit();
		File settings = new File( folder, "settings.xml" );
		settings.deleteOnExit();
		Files.writeString( settings.toPath(), "<project name=\"Folder project\"><testSuite name=\"Checks\"/></project>" );
		File plain = Files.createTempDirectory( "plain" ).toFile();
		plain.deleteOnExit();
		dialogs.files.add( folder );
		dialogs.files.add( plain );

		JMenu file = frame.getJMenuBar().getMenu( 0 );
		JMenuItem open = null;
		// Searches the menu for the item with this text; getItem returns null for separators,
		// hence the null check.
		for( int i = 0; i < file.getItemCount(); i++ )
			if( file.getItem( i ) != null && "Open Project...".equals( file.getItem( i ).getText() ) )
				open = file.getItem( i );
		click( open );
		List<WsdlProject> projects = ApplicationEnvironment.getWorkspace().getProjectList();
		// The workspace already holds one project, so the loaded folder lands at index 1.
		assertEquals( 2, projects.size() );
		assertEquals( "Checks", projects.get( 1 ).getTestSuiteList().get( 0 ).getName() );
		// The navigator finds the project by the name attribute in settings.xml, not by the folder
		// name.
		assertEquals( projects.get( 1 ), navigatorItem( "Folder project" ) );

		click( open );
		assertEquals( 2, ApplicationEnvironment.getWorkspace().getProjectList().size() );
		// The message names the folder by its name, not its path.
		assertEquals( "[" + plain.getName() + " is not a composite project directory.]", dialogs.errors.toString() );
	}
}
