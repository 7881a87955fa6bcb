package com.welvitro.ready;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ui.workbench.TestCaseDesktopPanel;
import com.welvitro.loadui.test.WorkbenchTest;

import javax.swing.JTable;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WorkbenchStartTest extends WorkbenchTest
{
	@Test
	public void navigatorShowsTheProjectsTestCases()
	{
		ModelItem testCase = navigatorItem( "Shop", "Suite", "Order" );
		assertEquals( "Order", testCase.getName() );
	}

	@Test
	public void testCasePanelRunsItsStepsAgainstTheService()
	{
		TestCaseDesktopPanel panel = onEdt( () -> {
			frame.showDesktopPanel( navigatorItem( "Shop", "Suite", "Order" ) );
			return ( TestCaseDesktopPanel )frame.getDesktop().getSelectedPanel();
		} );
		onEdt( () -> {
			panel.run();
			return null;
		} );
		waitFor( "the run", () -> panel.getLastResult() != null );
		JTable table = panel.getStepTable();
		assertEquals( "OK", table.getValueAt( 0, 1 ) );
		assertEquals( "200", table.getValueAt( 0, 2 ) );
		assertTrue( Long.parseLong( table.getValueAt( 0, 3 ).toString() ) >= 0 );
		assertEquals( "[hi]", server.getGreetings().toString() );
	}
}
