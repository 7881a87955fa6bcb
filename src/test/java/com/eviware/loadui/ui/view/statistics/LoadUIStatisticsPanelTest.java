/*
 * Checks the statistics tab of the load test editor. It covers live chart drawing, axes, tooltips
 * and the metrics table header, and chart zoom, series hiding and image saving, including the SLA
 * line. It also covers adding and editing chart groups in the statistic selector, and choosing
 * monitor statistics for the monitoring chart. Each test calls openEditor first and reads the
 * chart from its first or a newly added pane. Swing state is read on the EDT through onEdt, and
 * background work is awaited with waitFor.
 */
package com.eviware.loadui.ui.view.statistics;

import com.eviware.loadui.api.assertion.AssertionCreationWrapper;
import com.eviware.loadui.api.events.command.monitors.MonitoringServerCreateCommand;
import com.eviware.loadui.api.model.ProjectItem;
import com.eviware.loadui.api.statistics.model.ChartGroup;
import com.eviware.loadui.ui.utils.StatisticSelectorDialog;
import com.eviware.loadui.ui.view.chart.LoadUIChart;
import com.eviware.loadui.ui.view.chart.LoadUIChartModel;
import com.eviware.loadui.ui.view.chart.LoadUIChartPane;
import com.eviware.loadui.ui.view.chart.LoadUIChartVerticalAxis;
import com.eviware.loadui.ui.view.monitors.LoadUIMonitorsChart;
import com.eviware.loadui.util.statistics.StatisticUtils;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.welvitro.load.facade.MySqlCredentials;
import com.welvitro.ready.core.EventBus;
import com.welvitro.loadui.view.test.LoadUITestPanel;
import com.welvitro.loadui.view.test.tabs.LoadUIStatisticsPageView;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.table.JTableHeader;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LoadUIStatisticsPanelTest extends LoadTestEditorTest
{
	private static List<String> names( LoadUIChart chart )
	{
		// Returns the series names in model order, so the assertions compare whole ordered lists
		// through their toString.
		return onEdt( () -> chart.models.stream().map( LoadUIChartModel::getName ).collect( Collectors.toList() ) );
	}

	private static int points( LoadUIChartModel model )
	{
		// Not wrapped in onEdt, because waitFor polls it while the run adds points.
		return model.getPoints().size();
	}

	@Test
	public void runDrawsItsChartsAsTheyCome()
	{
		openEditor( LoadUITestPanel.STATISTICS );
		LoadUIChart chart = onEdt( () -> statistics().getChartPanes().get( 0 ).getChart() );
		// The default chart group shows these three series; index 1 is runs per second and index 2
		// is failures, as used below.
		assertEquals( "[Time taken Average, Test case runs Per second, Failures Per second]", names( chart ).toString() );
		facade.startTest();
		// The count must first become positive and then grow, which proves the chart updates
		// during the run and not only once it stops.
		waitFor( "a first second drawn", () -> points( chart.models.get( 1 ) ) > 0 );
		int first = points( chart.models.get( 1 ) );
		waitFor( "the next second drawn", () -> points( chart.models.get( 1 ) ) > first );
		assertTrue( facade.isRunning() );
		facade.stopTest();
		waitFor( "the end of the run", () -> !facade.isRunning() );
		onEdt( () -> {
			for( LoadUIChartModel model : chart.models )
			{
				// Each series needs its own axis, found by the model's name, and every point must
				// lie within that axis's maximum.
				LoadUIChartVerticalAxis.LoadUIChartAxis axis = find( chart, LoadUIChartVerticalAxis.LoadUIChartAxis.class,
						a -> a.getName().equals( model.getName() ) );
				assertTrue( axis.isShowing() );
				for( LoadUIChartModel.ChartPoint point : model.getPoints() )
					assertTrue( point.getValue() <= axis.getMaxValue() );
				// The series legend is a check box carrying the model's name, and it stays
				// selected while the series is shown.
				assertNotNull( find( chart, JCheckBox.class, b -> b.getText().equals( model.getName() ) && b.isSelected() ) );
			}
			long last = chart.models.get( 1 ).getMaxTime();
			// The x axis must reach at least the time of the last runs-per-second point.
			assertTrue( chart.getXAxis().getRange().maximum() >= last );
			assertTrue( chart.models.get( 1 ).getPoints().stream().anyMatch( p -> p.getValue() > 0 ) );
			assertTrue( chart.models.get( 2 ).getPoints().stream().allMatch( p -> p.getValue() == 0 ) );
			return null;
		} );
		String tip = onEdt( () -> {
			Component plot = chart.chart;
			// Moves the mouse over the plot in 2-pixel steps and keeps the first tooltip that
			// appears, which is the tooltip of the nearest point.
			for( int x = 0; x < plot.getWidth(); x += 2 )
				for( int y = 0; y < plot.getHeight(); y += 2 )
				{
					plot.dispatchEvent( new MouseEvent( plot, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false ) );
					if( chart.chart.getToolTipText() != null )
						return chart.chart.getToolTipText();
				}
			return null;
		} );
		// "0:0\d" expects a time under ten seconds, since the run lasted only a couple of drawn
		// seconds.
		assertTrue( tip, tip.matches( "<html><b>(Time taken Average|Test case runs Per second|Failures Per second)</b><br>Time: 0:0\\d<br>Value: [\\d,.]+</html>" ) );
		JTableHeader header = find( editor, LoadUIStatisticsPageView.class, view -> true ).getMetricsTable().getTableHeader();
		assertEquals( "Min ms", onEdt( () -> {
			// After view column 1 is moved to position 3, the tooltip at position 3 must be "Min
			// ms". This shows that header tips follow the moved column and not the view index.
			header.getColumnModel().moveColumn( 1, 3 );
			Rectangle min = header.getHeaderRect( 3 );
			return header.getToolTipText( new MouseEvent( header, MouseEvent.MOUSE_MOVED, 0, 0, min.x + 2, min.y + 2, 0, false ) );
		} ) );
	}

	@Test
	public void chartZoomsHidesSeriesAndSavesItsImage() throws Exception
	{
		openEditor( LoadUITestPanel.STATISTICS );
		ProjectItem project = facade.getProjectItem();
		// An assertion with bounds 0 and 3 on the average time taken, added before the run, is
		// what later gives model 0 an SLA of 3.
		SoapUIActionRegistry.getAction( "AddLoadUIAssertionAction" ).perform( facade.getLoadTestModelItem(),
				new AssertionCreationWrapper( project, project, StatisticUtils.TIME_TAKEN, StatisticUtils.AVERAGE,
						StatisticUtils.MAIN_SOURCE, 0, 3, "Fast enough" ) );
		facade.startTest();
		sleep( 2000 );
		facade.stopTest();
		waitFor( "the end of the run", () -> !facade.isRunning() );
		LoadUIChartPane pane = onEdt( () -> statistics().getChartPanes().get( 0 ) );
		LoadUIChart chart = pane.getChart();
		onEdt( () -> {
			// With the default of 60 visible points nothing can be zoomed out. One zoom-in step
			// gives 48 points and one zoom-out step gives 60 again.
			assertFalse( menuItem( chart, "Zoom out" ).isEnabled() );
			menuItem( chart, "Zoom in" ).doClick();
			assertEquals( 48, chart.visiblePointsCount );
			menuItem( chart, "Zoom out" ).doClick();
			assertEquals( 60, chart.visiblePointsCount );
			// One wheel unit over the plot counts as one zoom-in step: 60 becomes 48.
			chart.chart.dispatchEvent( new MouseWheelEvent( chart.chart, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false,
					MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1 ) );
			assertEquals( 48, chart.visiblePointsCount );
			menuItem( chart, "Reset zoom" ).doClick();
			assertEquals( 60, chart.visiblePointsCount );
			// Once back at 60 points, Reset zoom turns itself off.
			assertFalse( menuItem( chart, "Reset zoom" ).isEnabled() );
			menuItem( chart, "Whole chart" ).doClick();
			// Whole chart is a toggle, and while it is on Zoom in cannot be used.
			assertTrue( chart.getWholeChart() && !menuItem( chart, "Zoom in" ).isEnabled() );
			menuItem( chart, "Whole chart" ).doClick();
			assertFalse( chart.getWholeChart() );
			// Unticking a legend box hides both the model and its axis.
			find( chart, JCheckBox.class, b -> b.getText().equals( "Failures Per second" ) ).doClick();
			assertFalse( chart.models.get( 2 ).getVisible() );
			assertFalse( find( chart, LoadUIChartVerticalAxis.LoadUIChartAxis.class, a -> a.getName().equals(
					"Failures Per second" ) ).isVisible() );
			return null;
		} );
		File file = File.createTempFile( "chart", ".png" );
		file.deleteOnExit();
		// The queued file answers the save dialog that "Save image..." opens, so the PNG is
		// written there.
		dialogs.files.add( file );
		click( button( pane, "Save image..." ) );
		BufferedImage image = ImageIO.read( file );
		assertTrue( hasColour( image, chart.models.get( 0 ).getColor().getRGB() ) );
		assertTrue( hasColour( image, chart.models.get( 1 ).getColor().getRGB() ) );
		// The exact series colours are checked: the two shown series are drawn in the saved image
		// and the hidden failures series is not.
		assertFalse( hasColour( image, chart.models.get( 2 ).getColor().getRGB() ) );
		// the SLA line of the time series, drawn only behind the licence check
		assertEquals( "[3, 0]", Arrays.asList( chart.models.get( 0 ).getSLA(), chart.models.get( 1 ).getSLA() ).toString() );
		// Renders the same 800x500 chart with the last flag off and on. A row where more than 400
		// of the 800 pixels differ can only be a line drawn across more than half the width.
		BufferedImage[] images = onEdt( () -> new BufferedImage[] { ( BufferedImage )chart.getChartImage( 800, 500, false ),
				( BufferedImage )chart.getChartImage( 800, 500, true ) } );
		int widest = 0;
		for( int y = 0; y < 500; y++ )
		{
			int changed = 0;
			for( int x = 0; x < 800; x++ )
				changed += images[ 0 ].getRGB( x, y ) == images[ 1 ].getRGB( x, y ) ? 0 : 1;
			widest = Math.max( widest, changed );
		}
		assertTrue( "a dashed line across the chart", widest > 400 );
	}

	/** The entry of the chart's popup menu, as it is when the menu opens. */
	private static AbstractButton menuItem( LoadUIChart chart, String text )
	{
		// Showing and then hiding the popup lets it set each entry's enabled state as it does on
		// opening. It must run on the EDT, and every entry is cast to AbstractButton.
		chart.popupMenu.show( chart.chart, 5, 5 );
		chart.popupMenu.setVisible( false );
		for( MenuElement element : chart.popupMenu.getSubElements() )
			if( ( ( AbstractButton )element.getComponent() ).getText().equals( text ) )
				return ( AbstractButton )element.getComponent();
		throw new AssertionError( "No menu item " + text );
	}

	private static boolean hasColour( BufferedImage image, int rgb )
	{
		// Compares full ARGB values, so only an exact pixel colour counts.
		for( int x = 0; x < image.getWidth(); x++ )
			for( int y = 0; y < image.getHeight(); y++ )
				if( image.getRGB( x, y ) == rgb )
					return true;
		return false;
	}

	@Test
	public void addsAndEditsAChartGroup()
	{
		openEditor( LoadUITestPanel.STATISTICS );
		LoadUIStatisticsPanel panel = statistics();
		StatisticSelectorDialog dialog = openWindow( StatisticSelectorDialog.class, () -> button( panel, "Add chart group..." )
				.doClick() );
		JTree tree = find( dialog, JTree.class, t -> true );
		// Clears the statistics offered by default, so the group holds only what is added below.
		click( button( dialog, "Delete all" ) );
		press( tree, path( tree, "Load test", "TimeTaken", "MAX" ) );
		onEdt( () -> {
			tree.setSelectionPath( path( tree, "Scenarios", "Scenario 1", "Test steps", "Get hello", "TimeTaken", "AVERAGE" ) );
			// Space on the selected row ticks it like a mouse press; this adds the step's average
			// as the second entry.
			tree.dispatchEvent( new KeyEvent( tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' ' ) );
			return null;
		} );
		// The list is now MAX, Get hello Average, MIN.
		press( tree, path( tree, "Load test", "TimeTaken", "MIN" ) );
		onEdt( () -> {
			// With MAX selected first, Move up is off. Move down makes MAX second, Delete drops
			// it, and the selection falls on MIN. Move up then brings MIN to the top, which gives
			// the order asserted below.
			assertFalse( button( dialog, "Move up" ).isEnabled() );
			button( dialog, "Move down" ).doClick();
			button( dialog, "Delete" ).doClick();
			button( dialog, "Move up" ).doClick();
			find( dialog, JTextField.class, f -> f.getText().equals( "New chart group" ) ).setText( "Times" );
			return null;
		} );
		click( button( dialog, "OK" ) );
		// The new group is added as a second pane, after the default group at index 0.
		waitFor( "the new group's chart", () -> statistics().getChartPanes().size() == 2 );
		LoadUIChartPane pane = onEdt( () -> statistics().getChartPanes().get( 1 ) );
		ChartGroup group = pane.getChartGroup();
		assertEquals( "Times", group.getLabel() );
		assertTrue( onEdt( pane::isShowing ) );
		assertEquals( "[Time taken Min, Get hello: time taken Average (Browse)]", names( pane.getChart() ).toString() );

		// The same ChartGroup object is edited. Move down swaps the two entries, and its label is
		// updated in place, so waitFor polls group.getLabel().
		StatisticSelectorDialog edit = openWindow( StatisticSelectorDialog.class, () -> button( pane, "Edit..." ).doClick() );
		onEdt( () -> {
			button( edit, "Move down" ).doClick();
			find( edit, JTextField.class, f -> f.getText().equals( "Times" ) ).setText( "Step times" );
			return null;
		} );
		click( button( edit, "OK" ) );
		waitFor( "the edited group", () -> "Step times".equals( group.getLabel() ) );
		assertEquals( "[Get hello: time taken Average (Browse), Time taken Min]", names( pane.getChart() ).toString() );
	}

	@Test
	public void monitorChartTakesTheChosenMonitorStatistics()
	{
		openEditor( LoadUITestPanel.MONITORING );
		MySqlCredentials credentials = new MySqlCredentials();
		credentials.name = "Db";
		// Creates the server "Db server" with a MySQL credential named "Db"; in the selector tree
		// its statistics appear under "Db server" and then "Db".
		EventBus.getEventBus().post( new MonitoringServerCreateCommand( facade.getProjectId(), "Db server", "db-host",
				credentials, true ) );
		LoadUIMonitorsChart monitors = find( editor, LoadUIMonitorsChart.class, chart -> true );
		StatisticSelectorDialog dialog = openWindow( StatisticSelectorDialog.class, () -> button( monitors, "Configure..." )
				.doClick() );
		JTree tree = find( dialog, JTree.class, t -> true );
		press( tree, path( tree, "Db server", "Db", "CPU usage", "AVERAGE" ) );
		click( button( dialog, "OK" ) );
		// The chart updates after the dialog closes, so the single series is awaited rather than
		// read at once.
		waitFor( "the monitor's series", () -> monitors.getChartPane().getChart().getModelCount() == 1 );
		assertEquals( "[CPU usage Average (Db)]", names( monitors.getChartPane().getChart() ).toString() );
	}
}
