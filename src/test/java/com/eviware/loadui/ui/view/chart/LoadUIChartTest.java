/*
 * Checks LoadUIChart on its own, with no workbench. Each test gets a fresh chart with 60 visible
 * points and two series, a red Time and a blue Runs, all made on the event dispatch thread.
 * addPoints adds one point per second to both series, Time at 100 plus the second and Runs at a
 * constant 5, and window reads the x axis range the chart shows. The tests then change zoom, the
 * scroll bar and visibility, and compare visiblePointsCount, that range and the pixels of rendered
 * images.
 */
package com.eviware.loadui.ui.view.chart;

import com.welvitro.loadui.view.chart.LoadUIChartLegend;

import java.awt.Color;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;

import javax.swing.JCheckBox;
import javax.swing.JScrollBar;

import org.junit.Before;
import org.junit.Test;

import static com.welvitro.loadui.test.WorkbenchTest.find;
import static com.welvitro.loadui.test.WorkbenchTest.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The chart's rules: zoom steps and limits, whole chart, following the newest second, visibility
 * by name and the image of the visible series.
 */
public class LoadUIChartTest
{
	private LoadUIChart chart;
	private LoadUIChartModel time;
	private LoadUIChartModel runs;

	@Before
	public void createChart()
	{
		// 60 is the starting number of visible points, the value that resetZoom returns to.
		chart = onEdt( () -> new LoadUIChart( "Chart", 60 ) );
		time = onEdt( () -> chart.createModel( "Time", "Time taken", Color.red, 0, true ) );
		runs = onEdt( () -> chart.createModel( "Runs", "Test case runs", Color.blue, 1, true ) );
	}

	private void addPoints( int from, int to )
	{
		onEdt( () -> {
			for( int t = from; t <= to; t++ )
			{
				chart.addPointToModel( time, t, 100 + t, true );
				chart.addPointToModel( runs, t, 5, true );
			}
			return null;
		} );
	}

	private double[] window()
	{
		// Minimum and maximum of the x axis range, read on the EDT; after 130 seconds at the
		// default zoom it is 70 to 130.
		return onEdt( () -> new double[] { chart.getXAxis().getRange().minimum(), chart.getXAxis().getRange().maximum() } );
	}

	@Test
	public void zoomsInStepsWithinLimits()
	{
		onEdt( () -> {
			assertFalse( chart.allowZoomOut() );
			assertFalse( chart.allowResetZoom() );
			// With no data, each zoom in takes 12 points off, 60 to 48, 36, 24 and 12, and then
			// stays at 12, the lower limit.
			for( int expected : new int[] { 48, 36, 24, 12, 12 } )
			{
				chart.zoomIn();
				assertEquals( expected, chart.visiblePointsCount );
			}
			assertFalse( chart.allowZoomIn() );
			chart.resetZoom();
			assertEquals( 60, chart.visiblePointsCount );
			return null;
		} );
		// With 100 points, each zoom out adds 12 points up to the 100 that exist: 60 to 72, 84,
		// 96, then 100, and it stays there.
		addPoints( 1, 100 );
		onEdt( () -> {
			assertTrue( chart.allowZoomOut() );
			for( int expected : new int[] { 72, 84, 96, 100, 100 } )
			{
				chart.zoomOut();
				assertEquals( expected, chart.visiblePointsCount );
			}
			chart.resetZoom();
			// Whole-chart mode shows every point and allows neither zoom direction.
			chart.setWholeChart( true );
			assertEquals( 100, chart.visiblePointsCount );
			assertFalse( chart.allowZoomIn() );
			assertFalse( chart.allowZoomOut() );
			return null;
		} );
		// The range ends at the last second added.
		assertEquals( 100, window()[ 1 ], 0.01 );
		addPoints( 101, 110 );
		onEdt( () -> {
			// In whole-chart mode the count grows with the data, reaching 110 after ten more
			// seconds.
			assertEquals( 110, chart.visiblePointsCount );
			// the bar shows the whole window as it grows
			chart.addPointToModel( time, 111, 1, true );
			// Adding second 111 to one series is enough for the scroll bar's visible amount to
			// follow it.
			assertEquals( 111, find( chart, JScrollBar.class, b -> true ).getVisibleAmount() );
			chart.setWholeChart( false );
			// Leaving whole-chart mode goes back to the 60 points set by resetZoom.
			assertEquals( 60, chart.visiblePointsCount );
			// A wheel rotation of 1 zooms in one step, 60 to 48, and the -1 below zooms back out.
			chart.chart.dispatchEvent( new MouseWheelEvent( chart.chart, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false,
					MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1 ) );
			assertEquals( 48, chart.visiblePointsCount );
			chart.chart.dispatchEvent( new MouseWheelEvent( chart.chart, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false,
					MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1 ) );
			assertEquals( 60, chart.visiblePointsCount );
			return null;
		} );
	}

	@Test
	public void followsTheNewestSecondUntilScrolledBack()
	{
		// The scroll bar's value is the first second of the window.
		JScrollBar bar = find( chart, JScrollBar.class, b -> true );
		addPoints( 1, 130 );
		// 130 seconds with 60 visible: the window follows the newest second, 130 minus 60 gives 70
		// to 130.
		assertEquals( 70, window()[ 0 ], 0.01 );
		assertEquals( 130, window()[ 1 ], 0.01 );
		assertEquals( 70, ( int )onEdt( bar::getValue ) );
		onEdt( () -> {
			// Scrolling back to 10 stops the following, so ten more seconds leave the start at 10.
			bar.setValue( 10 );
			return null;
		} );
		assertEquals( 10, window()[ 0 ], 0.01 );
		addPoints( 131, 140 );
		assertEquals( 10, window()[ 0 ], 0.01 );
		onEdt( () -> {
			bar.setValue( bar.getMaximum() );
			return null;
		} );
		// the bar's right end reaches the newest second
		assertEquals( 140, window()[ 1 ], 0.01 );
		addPoints( 141, 150 );
		assertEquals( 150, window()[ 1 ], 0.01 );
	}

	@Test
	public void hidesSeriesByNameAndDrawsOnlyVisibleOnes()
	{
		addPoints( 1, 30 );
		LoadUIChartLegend legend = find( chart, LoadUIChartLegend.class, l -> true );
		JCheckBox runsBox = find( legend, JCheckBox.class, b -> "Runs".equals( b.getText() ) );
		onEdt( () -> {
			// Hiding Runs hides its axis as well, and its point count drops to 0 while all 30
			// points stay stored.
			runsBox.doClick();
			assertFalse( runs.getVisible() );
			assertFalse( runs.axis.isVisible() );
			assertEquals( 0, runs.getPointCount() );
			assertEquals( 30, runs.getPoints().size() );
			return null;
		} );
		// A 600 by 400 image: red from Time must show within its top 300 rows, and no blue from
		// Runs anywhere in its 400 rows.
		BufferedImage image = onEdt( () -> ( BufferedImage )chart.getChartImage( 600, 400, false ) );
		assertTrue( hasColour( image, Color.red, 300 ) );
		assertFalse( hasColour( image, Color.blue, 400 ) );
		onEdt( () -> {
			// Visibility is stored by series name, so series made again with the same names get it
			// back after clear: Time is visible and Runs hidden, whatever the last createModel
			// argument was.
			chart.storeVisibility();
			chart.clear( true );
			time = chart.createModel( "Time", "Time taken", Color.red, 0, false );
			runs = chart.createModel( "Runs", "Test case runs", Color.blue, 1, true );
			chart.restoreVisibility();
			assertTrue( time.getVisible() );
			assertFalse( runs.getVisible() );
			// The check box is looked up again after clear, and it shows the restored hidden
			// state.
			JCheckBox box = find( legend, JCheckBox.class, b -> "Runs".equals( b.getText() ) );
			assertFalse( box.isSelected() );
			box.doClick();
			assertTrue( runs.getVisible() );
			assertTrue( runs.axis.isVisible() );
			return null;
		} );
	}

	@Test
	public void drawsTheSlaLineAtItsValueOnTheImagesScale()
	{
		// 200 is the whole run's maximum, the top of the image's scale; the live scale of the last
		// 60 seconds rounds up to 350
		LoadUIChartModel limited = onEdt( () -> {
			// An anonymous model with a fixed SLA of 200, added straight to chart.models beside
			// the two series.
			LoadUIChartModel model = new LoadUIChartModel( chart, "Limited", "Time with SLA", null, chart.vertAxis.createAxis(
					"Limited", Color.green ), Color.green, 2 )
			{
				@Override
				public long getSLA()
				{
					return 200;
				}
			};
			chart.models.add( model );
			// Values 101 to 200, so the series peaks at exactly the SLA value.
			for( int t = 1; t <= 100; t++ )
				chart.addPointToModel( model, t, 100 + t, true );
			return model;
		} );
		// Two images of the same size that differ only in the last getChartImage argument.
		BufferedImage[] images = onEdt( () -> new BufferedImage[] { ( BufferedImage )chart.getChartImage( 800, 500, false ),
				( BufferedImage )chart.getChartImage( 800, 500, true ) } );
		// The row where the two images differ most is taken as the SLA line, and the first row
		// with a green series pixel as the peak; the two must lie within 3 rows of each other.
		int slaRow = 0, mostChanged = 0, peakRow = -1;
		for( int y = 0; y < images[ 0 ].getHeight(); y++ )
		{
			int changed = 0;
			for( int x = 0; x < 800; x++ )
			{
				changed += images[ 0 ].getRGB( x, y ) == images[ 1 ].getRGB( x, y ) ? 0 : 1;
				// Rows are scanned from the top, so the first green pixel marks the highest value,
				// 200.
				if( peakRow < 0 && images[ 0 ].getRGB( x, y ) == limited.getColor().getRGB() )
					peakRow = y;
			}
			if( changed > mostChanged )
			{
				mostChanged = changed;
				slaRow = y;
			}
		}
		assertTrue( "the SLA line at the series' peak: " + slaRow + " / " + peakRow, Math.abs( slaRow - peakRow ) <= 3 );
	}

	/**
	 * Looks only at the top height rows, across the full width, and needs an exact RGB match, so
	 * pixels of a blended colour do not count.
	 */
	private static boolean hasColour( BufferedImage image, Color colour, int height )
	{
		for( int x = 0; x < image.getWidth(); x++ )
			for( int y = 0; y < height; y++ )
				if( image.getRGB( x, y ) == colour.getRGB() )
					return true;
		return false;
	}
}
