/*
 * Adds a DataSource step through a test case's popup and checks how it is built from the request
 * that follows. The setup clears two shared settings so the confirmation is asked again. The
 * dialog offers parameter names from the request's query and body. The chosen names become
 * DataSource properties with five sample rows, and a loop step back to the request is appended.
 * The second test answers with don't-ask and checks the question appears only once across two test
 * cases.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.actions.project.FlatDialog;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.UISupport;
import com.welvitro.loadui.test.RecordingDialogs;
import com.welvitro.loadui.test.WorkbenchTest;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.table.TableModel;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class WsdlDataSourceTestStepAutopopulationTest extends WorkbenchTest
{
	@Before
	public void askAgain()
	{
		// Both flags are shared settings; resetting them makes each test start with the question
		// enabled.
		SoapUI.getSettings().setBoolean( UISettings.DONTSHOW_DATASOURCE, false );
		SoapUI.getSettings().setBoolean( UISettings.CONFIGURE_DATASOURCE_VALUE, false );
	}

	private FlatDialog addDataSourceStep( WsdlTestCase testCase )
	{
		return openWindow( FlatDialog.class, button( frame.buildPopup( testCase ), "Add DataSource Step" )::doClick );
	}

	private static String names( WsdlTestCase testCase )
	{
		return Arrays.toString( ModelSupport.getNames( testCase.getTestStepList() ) );
	}

	@Test
	public void addingADataSourceStepBuildsADataDrivenLoopOverTheChosenParameters()
	{
		WsdlTestCase testCase = ( WsdlTestCase )navigatorItem( "Shop", "Suite", "Browse" );
		RestTestRequest request = ( ( RestTestRequestStep )testCase.getTestStepAt( 0 ) ).getTestRequest();
		// Zeta appears twice in the query, yet the offered list holds it once.
		request.setEndpoint( server.url( "/hello?Zeta=1&alpha=2&beta=3&Zeta=4" ) );
		// beta repeats a query name and item appears twice, so both are merged into single
		// entries; RefCode is not offered.
		request.setRequestContent( "<order><beta>1</beta><item>a</item><item>b</item><RefCode>x</RefCode></order>" );
		FlatDialog dialog = addDataSourceStep( testCase );
		JList<?> list = find( dialog, JList.class, l -> true );
		List<String> offered = onEdt( () -> {
			List<String> items = new ArrayList<>();
			for( int i = 0; i < list.getModel().getSize(); i++ )
				items.add( String.valueOf( list.getModel().getElementAt( i ) ) );
			return items;
		} );
		// Names are sorted ignoring case: alpha, beta, item, Zeta; a case-sensitive order would
		// put Zeta first.
		assertEquals( "[alpha, beta, item, Zeta]", offered.toString() );
		onEdt( () -> {
			// Index 2 is item; typing a space toggles it out of the selection, leaving alpha, beta
			// and Zeta as the properties checked below.
			list.setSelectedIndex( 2 );
			list.dispatchEvent( new KeyEvent( list, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ' ' ) );
			return null;
		} );
		click( button( dialog, "OK" ) );
		waitFor( "the loop step", () -> testCase.getTestStepCount() == 3 );

		// The DataSource step goes before the request and the loop step after it.
		assertEquals( "[DataSource, Get hello, DataSource Loop]", names( testCase ) );
		WsdlDataSourceTestStep dataSource = ( WsdlDataSourceTestStep )testCase.getTestStepAt( 0 );
		assertEquals( "[alpha, beta, Zeta]", dataSource.getPropertyNames().toString() );
		TableModel grid = dataSource.getDataSource().getGridModel();
		// Five placeholder rows numbered from 1, the same in every column: row 4, column 2 holds
		// "Sample value 5".
		assertEquals( 5, grid.getRowCount() );
		assertEquals( "Sample value 1", grid.getValueAt( 0, 0 ) );
		assertEquals( "Sample value 5", grid.getValueAt( 4, 2 ) );
		WsdlDataSourceLoopTestStep loop = ( WsdlDataSourceLoopTestStep )testCase.getTestStepAt( 2 );
		assertEquals( "DataSource", loop.getDataSourceStep() );
		assertEquals( "Get hello", loop.getTargetStep() );
		// The only question asked is the confirmation.
		assertEquals( 1, dialogs.questions.size() );
	}

	@Test
	public void dontAskIsRememberedAndCancelChangesNothing()
	{
		List<String> asked = new ArrayList<>();
		// Answers yes with don't-ask set and records every question asked.
		UISupport.setDialogs( new RecordingDialogs()
		{
			@Override
			public ConfirmDontAskResult confirmDontAsk( String question, String title )
			{
				asked.add( question );
				return new ConfirmDontAskResult( true, true );
			}
		} );
		WsdlTestCase browse = ( WsdlTestCase )navigatorItem( "Shop", "Suite", "Browse" );
		click( button( addDataSourceStep( browse ), "OK" ) );
		waitFor( "the loop step", () -> browse.getTestStepCount() == 3 );

		WsdlTestCase order = ( WsdlTestCase )navigatorItem( "Shop", "Suite", "Order" );
		// Even on Cancel a DataSource step is appended after Post greeting, with no properties.
		click( button( addDataSourceStep( order ), "Cancel" ) );
		assertEquals( "[Post greeting, DataSource]", onEdt( () -> names( order ) ) );
		assertEquals( "[]", ( ( WsdlDataSourceTestStep )order.getTestStepAt( 1 ) ).getPropertyNames().toString() );
		// The don't-ask answer given for Browse suppressed the question for Order.
		assertEquals( 1, asked.size() );
	}
}
