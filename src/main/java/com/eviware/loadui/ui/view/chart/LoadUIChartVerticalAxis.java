/*
 * Paints the vertical scales of a chart in two strips beside it, while the chart itself draws each
 * series against a hidden axis of its own. Each scale pairs a painted component with that hidden
 * axis, so setMaxValue rescales both at once. Removed scales give their hidden axis back to a pool
 * that createAxis draws from first. To line the ticks up with the plot, every paint lays out a
 * throwaway plot of the chart's size and reads its data area.
 */
package com.eviware.loadui.ui.view.chart;

import com.jidesoft.chart.axis.Axis;
import com.jidesoft.range.NumericRange;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;

/**
 * The painted vertical scales of a chart: one per model, in model order, alternating between a
 * strip left of the chart (even indexes) and one right of it (odd indexes). Each scale shows 0 to
 * its model's current axis maximum in {@link LoadUIChart#AXIS_STEP_VALUE} steps, in the model's
 * colour, lined up with the chart's drawing area.
 */
public class LoadUIChartVerticalAxis
{
	/**
	 * Fixed width in pixels of each scale; a strip grows by this much per visible scale.
	 */
	private static final int AXIS_WIDTH = 44;
	private static final DecimalFormat FORMAT = new DecimalFormat( "#,##0.##" );

	private final LoadUIChart chart;
	private final JPanel leftStrip = new JPanel();
	private final JPanel rightStrip = new JPanel();
	private final List<LoadUIChartAxis> axes = new ArrayList<>();
	/** Hidden chart axes of removed scales, reused by new ones (the chart keeps every axis it got). */
	private final List<Axis> freeChartAxes = new ArrayList<>();

	public LoadUIChartVerticalAxis( LoadUIChart chart, JPanel clientPanel )
	{
		this.chart = chart;
		leftStrip.setLayout( new BoxLayout( leftStrip, BoxLayout.X_AXIS ) );
		rightStrip.setLayout( new BoxLayout( rightStrip, BoxLayout.X_AXIS ) );
		clientPanel.add( leftStrip, BorderLayout.WEST );
		clientPanel.add( rightStrip, BorderLayout.EAST );
	}

	public LoadUIChartAxis createAxis( String name, Color color )
	{
		// The side follows the current number of scales, not a fixed index, so after a removal a
		// new scale can land on either side; e.g. with three scales, removing one makes the next
		// go right.
		boolean right = axes.size() % 2 == 1;
		// A reused chart axis is reset to hidden and 0 to 1, the same state as a new one and as
		// maxValue's start.
		Axis chartAxis = freeChartAxes.isEmpty() ? new Axis( new NumericRange( 0, 1 ) ) : freeChartAxes.remove( 0 );
		chartAxis.setVisible( false );
		chartAxis.setRange( 0, 1 );
		LoadUIChartAxis axis = new LoadUIChartAxis( name, color, right, chartAxis );
		axes.add( axis );
		if( right )
		{
			rightStrip.add( axis );
		}
		else
		{
			// Newer left scales go outside the older ones.
			leftStrip.add( axis, 0 );
		}
		revalidateStrips();
		return axis;
	}

	public void setAxisVisible( int index, boolean visible )
	{
		// Indexes outside the list are ignored; they count positions in the current list, which
		// shift after removeAxis.
		if( index >= 0 && index < axes.size() )
		{
			axes.get( index ).setVisible( visible );
			revalidateStrips();
		}
	}

	/**
	 * Takes the scale of a model that leaves the chart off the strips.
	 */
	void removeAxis( LoadUIChartAxis axis )
	{
		axes.remove( axis );
		// The hidden chart axis is pooled instead of dropped.
		freeChartAxes.add( axis.chartAxis );
		// The scale is removed from both strips, which does nothing to the one that does not hold
		// it.
		leftStrip.remove( axis );
		rightStrip.remove( axis );
		revalidateStrips();
	}

	private void revalidateStrips()
	{
		leftStrip.revalidate();
		rightStrip.revalidate();
		leftStrip.repaint();
		rightStrip.repaint();
	}

	/**
	 * Where the chart draws its data, in chart coordinates. The chart's own y axes are all hidden,
	 * so the area follows from the chart size and its x axis: an empty plot with a copy of that
	 * axis is laid out at the same size.
	 */
	Rectangle2D getDataArea()
	{
		XYPlot plot = new XYPlot();
		try
		{
			// A copy of the chart's x axis gives the plot the same bottom margin for tick labels
			// while the chart's own axis is left untouched; if copying fails a default axis is
			// used.
			plot.setDomainAxis( ( NumberAxis )chart.getXAxis().getNumberAxis().clone() );
		}
		catch( CloneNotSupportedException e )
		{
			plot.setDomainAxis( new NumberAxis() );
		}
		ChartRenderingInfo info = new ChartRenderingInfo();
		// The 1 by 1 image only supplies a graphics context with font metrics; the layout uses the
		// full chart width and height passed to draw.
		Graphics2D g2 = new BufferedImage( 1, 1, BufferedImage.TYPE_INT_RGB ).createGraphics();
		new JFreeChart( null, JFreeChart.DEFAULT_TITLE_FONT, plot, false ).draw( g2, new Rectangle2D.Double( 0, 0,
				chart.chart.getWidth(), chart.chart.getHeight() ), info );
		g2.dispose();
		return info.getPlotInfo().getDataArea();
	}

	/**
	 * One painted scale, with the hidden chart axis that scales its series the same way.
	 */
	public class LoadUIChartAxis extends JComponent
	{
		private final String name;
		private final Color color;
		private final boolean rightAligned;
		private final Axis chartAxis;
		private double maxValue = 1d;

		LoadUIChartAxis( String name, Color color, boolean rightAligned, Axis chartAxis )
		{
			this.chartAxis = chartAxis;
			this.name = name;
			this.color = color;
			this.rightAligned = rightAligned;
			setToolTipText( name );
			setPreferredSize( new Dimension( AXIS_WIDTH, 10 ) );
			setMaximumSize( new Dimension( AXIS_WIDTH, Integer.MAX_VALUE ) );
		}

		public Axis getChartAxis()
		{
			return chartAxis;
		}

		public double getMaxValue()
		{
			return maxValue;
		}

		public void setMaxValue( double maxValue )
		{
			// An unchanged maximum skips the range update and the repaint.
			if( this.maxValue != maxValue )
			{
				this.maxValue = maxValue;
				chartAxis.setRange( 0, maxValue );
				repaint();
			}
		}

		public boolean isRightAligned()
		{
			return rightAligned;
		}

		public String getName()
		{
			return name;
		}

		@Override
		protected void paintComponent( Graphics g )
		{
			// The data area is in the chart component's coordinates and is moved into this
			// strip's; before the chart is laid out its height is not positive and nothing is
			// painted.
			Rectangle area = SwingUtilities.convertRectangle( chart.chart, getDataArea().getBounds(), this );
			if( area.height <= 0 )
			{
				return;
			}
			Graphics2D g2 = ( Graphics2D )g.create();
			g2.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
			g2.setColor( color );
			g2.setFont( chart.getDefaultFont( 0.8d ) );
			FontMetrics fm = g2.getFontMetrics();
			// The axis line sits on the edge facing the chart.
			int lineX = rightAligned ? 1 : getWidth() - 2;
			g2.drawLine( lineX, area.y, lineX, area.y + area.height );
			int steps = LoadUIChart.AXIS_STEP_VALUE;
			for( int i = 0; i <= steps; i++ )
			{
				// Ticks count up from the bottom; e.g. a 210 pixel high area in seven steps puts
				// tick 1 at 30 pixels above the bottom, labelled a seventh of maxValue, 20 for a
				// maximum of 140.
				int y = area.y + area.height - ( int )Math.round( area.height * ( double )i / steps );
				int tickEnd = rightAligned ? lineX + 4 : lineX - 4;
				g2.drawLine( lineX, y, tickEnd, y );
				String label = FORMAT.format( maxValue * i / steps );
				int textX = rightAligned ? tickEnd + 2 : tickEnd - 2 - fm.stringWidth( label );
				// Half the ascent centres the label on its tick.
				g2.drawString( label, textX, y + fm.getAscent() / 2 - 1 );
			}
			g2.dispose();
		}
	}
}
