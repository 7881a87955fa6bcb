/*
 * Keeps one chart series in two forms: every recorded point in a private list guarded by this
 * object's monitor, and the drawn points held by the underlying DefaultChartModel, which exist
 * only while the series is visible. addPoint records a point and, when the series is visible,
 * draws it; setVisible rebuilds the drawn points from the recorded ones. The vertical scale rests
 * on windowMaximum: addPoint can only raise it, recalculateAxisMaximum rescans the shown window
 * without touching the axis, and updateAxisMaximum rounds it with niceMaximum and hands it to the
 * series' axis. A window change therefore needs both calls, in that order.
 */
package com.eviware.loadui.ui.view.chart;

import com.eviware.loadui.api.assertion.AssertionAddon;
import com.eviware.loadui.api.assertion.AssertionCreationWrapper;
import com.eviware.loadui.api.assertion.AssertionItem;
import com.eviware.loadui.api.model.CanvasItem;
import com.eviware.loadui.api.model.ProjectItem;
import com.eviware.loadui.util.statistics.StatisticItem;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.range.Range;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * One series of a {@link LoadUIChart}. It keeps every point of the run and shows them (while
 * visible) on the chart against its own vertical scale, whose maximum follows the largest value
 * in the shown time window, rounded up to a readable step.
 */
public class LoadUIChartModel extends DefaultChartModel
{
	private static final int LINE_WIDTH = 2;

	/**
	 * The painted scale; its hidden chart axis is the one this model is drawn against, so setting
	 * the scale's maximum rescales the drawn line.
	 */
	final LoadUIChartVerticalAxis.LoadUIChartAxis axis;
	private final LoadUIChart chart;
	private final String category;
	private final Color color;
	private final long axesGroupIndex;
	private final ChartStyle style;
	/**
	 * The full record, read and written only under this object's lock; it is never trimmed to the
	 * shown window, only emptied by clear.
	 */
	private final List<ChartPoint> points = new ArrayList<>();
	private String name;
	private String description;
	private boolean visible = true;
	/**
	 * Largest point max inside the shown time window as last computed; 0 when nothing is there,
	 * which niceMaximum turns into the smallest scale.
	 */
	private double windowMaximum = 0;
	private ProjectItem project;
	private StatisticItem statistic;

	public LoadUIChartModel( LoadUIChart chart, String name, String description, String category,
			LoadUIChartVerticalAxis.LoadUIChartAxis axis, Color color, long axesGroupIndex )
	{
		this.chart = chart;
		this.name = name;
		this.description = description;
		this.category = category;
		this.axis = axis;
		this.color = color;
		this.axesGroupIndex = axesGroupIndex;
		style = new ChartStyle( color );
		style.setLinesVisible( true );
		style.setLineWidth( LINE_WIDTH );
		// Registration happens here, so a model is on the chart from construction until dispose.
		chart.chart.addModel( this, axis.getChartAxis() );
		chart.chart.setStyle( this, style );
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setName( String name, String description )
	{
		this.name = name;
		this.description = description;
	}

	public String getCategory()
	{
		return category;
	}

	public Color getColor()
	{
		return color;
	}

	public long getAxesGroupIndex()
	{
		return axesGroupIndex;
	}

	public boolean getVisible()
	{
		return visible;
	}

	/**
	 * A hidden series keeps its points but draws none (and offers no tooltips).
	 */
	public void setVisible( boolean visible )
	{
		if( this.visible == visible )
		{
			return;
		}
		this.visible = visible;
		// Only the drawn points go and the recorded list stays; on showing again each recorded
		// point is drawn anew through the DefaultChartModel overload, which does not record it a
		// second time.
		clearPoints();
		if( visible )
		{
			for( ChartPoint point : getPoints() )
			{
				addPoint( new LoadUIChartPoint( this, point.time, point.value ) );
			}
		}
	}

	public boolean isAxisRightAligned()
	{
		return axis.isRightAligned();
	}

	/** The load test (engine project) and the statistic the series draws, for its SLA. */
	public void setStatistic( ProjectItem project, StatisticItem statistic )
	{
		this.project = project;
		this.statistic = statistic;
	}

	/** The limit of the load test's SLA assertion on the series' statistic; 0 when there is none. */
	public long getSLA()
	{
		if( statistic == null )
		{
			return 0;
		}
		// The project's children are searched before the project itself, and the first assertion
		// whose definition names the same statistic wins; project must have been set along with a
		// non-null statistic.
		List<CanvasItem> canvases = new ArrayList<>( project.getChildren() );
		canvases.add( project );
		for( CanvasItem canvas : canvases )
		{
			for( AssertionItem assertion : canvas.getAddon( AssertionAddon.class ).getAssertions() )
			{
				AssertionCreationWrapper sla = assertion.getDefinition();
				if( statistic.equals( new StatisticItem( sla.getVariableName(), sla.getStatisticName(), sla.getSource(),
						sla.getHolder() ) ) )
				{
					// The maximum is truncated to a whole number, e.g. 250.9 gives 250.
					return ( long )sla.getMax();
				}
			}
		}
		return 0;
	}

	public synchronized List<ChartPoint> getPoints()
	{
		return new ArrayList<>( points );
	}

	public synchronized double getMaximumValueInWholeDuration()
	{
		// Starting at 0 makes an empty series, or one with only negative values, give 0.
		double maximum = 0;
		for( ChartPoint point : points )
		{
			maximum = Math.max( maximum, point.max );
		}
		return maximum;
	}

	public synchronized long getMaxTime()
	{
		long maxTime = 0;
		for( ChartPoint point : points )
		{
			maxTime = Math.max( maxTime, point.time );
		}
		return maxTime;
	}

	/**
	 * Adds a point at the given second; max is the largest value it stands for, used for the scale.
	 */
	public void addPoint( long time, double value, double max )
	{
		// The lock covers the list only; drawing and the scale update run outside it.
		synchronized( this )
		{
			points.add( new ChartPoint( time, value, max ) );
		}
		if( visible )
		{
			addPoint( new LoadUIChartPoint( this, time, value ) );
		}
		Range<Double> window = chart.getXAxis().getRange();
		// A point outside the window, or no larger than the current maximum, leaves the scale
		// alone, so the scale never shrinks here.
		if( max > windowMaximum && time >= window.minimum() && time <= window.maximum() )
		{
			windowMaximum = max;
			updateAxisMaximum();
		}
	}

	public void clear()
	{
		synchronized( this )
		{
			points.clear();
		}
		clearPoints();
		// With no points the own maximum is 0, so the scale drops to its smallest size unless, in
		// single-axis mode, another visible series holds it up.
		windowMaximum = 0;
		updateAxisMaximum();
	}

	/** Takes the series and its scale off the chart. */
	public void dispose()
	{
		chart.chart.removeModel( this );
		// The vertical axis keeps the freed chart axis for the next scale it creates.
		chart.vertAxis.removeAxis( axis );
	}

	public void hidePoints()
	{
		setPointsVisible( false );
	}

	public void showPoints()
	{
		setPointsVisible( true );
	}

	private void setPointsVisible( boolean pointsVisible )
	{
		// The style is re-applied to the chart only on a real change.
		if( style.isPointsVisible() != pointsVisible )
		{
			style.setPointsVisible( pointsVisible );
			chart.chart.setStyle( this, style );
		}
	}

	/** The largest value within the chart's shown time window. */
	public synchronized void recalculateAxisMaximum()
	{
		// Only sets windowMaximum; the axis keeps its old maximum until updateAxisMaximum runs.
		Range<Double> window = chart.getXAxis().getRange();
		windowMaximum = 0;
		for( ChartPoint point : points )
		{
			if( point.time >= window.minimum() && point.time <= window.maximum() )
			{
				windowMaximum = Math.max( windowMaximum, point.max );
			}
		}
	}

	/**
	 * Applies the window maximum to the scale; in single-axis mode all series share the largest
	 * one of the visible series.
	 */
	public void updateAxisMaximum()
	{
		double maximum = windowMaximum;
		if( chart.isSingleAxisMode() )
		{
			// This model's own maximum is in the start value even when it is hidden; other models
			// count only while visible.
			for( LoadUIChartModel model : chart.getChartModes() )
			{
				if( model.getVisible() )
				{
					maximum = Math.max( maximum, model.windowMaximum );
				}
			}
		}
		axis.setMaxValue( niceMaximum( maximum ) );
	}

	/**
	 * Rounds up to {@link LoadUIChart#AXIS_STEP_VALUE} steps of 1, 2, 2.5 or 5 times a power of
	 * ten, a step being at least 1 (the values are counts and milliseconds). For example 0 and 3
	 * give 7, 100 gives 140 and 6900 gives 7000.
	 */
	static double niceMaximum( double value )
	{
		// A step of at least 1 also covers 0 and negative values. With the seven steps the
		// examples above imply, 30 gives step 30/7 ≈ 4.29, magnitude 1, normalized 4.29, rounded
		// up to 5, so 35.
		double step = Math.max( 1, value / LoadUIChart.AXIS_STEP_VALUE );
		// step is at least 1, so the exponent is never negative and magnitude is at least 1.
		double magnitude = Math.pow( 10, Math.floor( Math.log10( step ) ) );
		double normalized = step / magnitude;
		// Anything above 5 goes to 10, the next power of ten, e.g. normalized 9.86 becomes 10
		// times magnitude.
		double niceStep = normalized <= 1 ? 1 : normalized <= 2 ? 2 : normalized <= 2.5 ? 2.5 : normalized <= 5 ? 5 : 10;
		return niceStep * magnitude * LoadUIChart.AXIS_STEP_VALUE;
	}

	/**
	 * One recorded point: the second, the value and the largest value it stands for.
	 */
	public static class ChartPoint
	{
		/**
		 * The outer class reads these fields directly rather than through the getters.
		 */
		private final long time;
		private final double value;
		private final double max;

		ChartPoint( long time, double value, double max )
		{
			this.time = time;
			this.value = value;
			this.max = max;
		}

		public long getTime()
		{
			return time;
		}

		public double getValue()
		{
			return value;
		}

		public double getMax()
		{
			return max;
		}
	}
}
