/*
 * Opens the load test runner dialog from the load test's menu and checks that its list offers only
 * the chart groups that hold charts: the default group, made when the editor shows, and not an
 * added empty one.
 */
package com.eviware.loadui.ui.actions.loaduitest;

import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.support.UISupport;
import com.welvitro.loadui.test.LoadWorkbenchTest;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoadUITestRunnerActionExTest extends LoadWorkbenchTest
{
	@Test
	public void runnerOpensListingTheTestsChartGroups()
	{
		LoadTestModelItem test = newLoadTest( "Checkout" );
		// the editor's statistics page makes the default group; an empty group is left out
		onEdt( () -> {
			UISupport.selectAndShow( test );
			return null;
		} );
		facade( test ).getStatisticsPage().createChartGroup( "Empty", "Graph" );

		Dialog dialog = openWindow( Dialog.class, menuItem( test, "Launch Load Test Runner" )::doClick );
		assertEquals( "Launch Test Runner: Checkout", dialog.getTitle() );
		JList<?> list = find( dialog, JList.class, any -> true );
		List<Object> groups = new ArrayList<>();
		// The list model is read item by item so its whole content can be compared as one string.
		for( int i = 0; i < list.getModel().getSize(); i++ )
			groups.add( list.getModel().getElementAt( i ) );
		assertEquals( "[Load test]", groups.toString() );
	}
}
