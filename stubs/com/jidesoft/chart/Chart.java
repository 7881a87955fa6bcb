/* Stand-in for the chart library's chart panel (the commercial library is not served): it draws its models through a jfreechart XYPlot. */
package com.jidesoft.chart;

import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.axis.AxisPlacement;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.render.DefaultPointRenderer;
import com.jidesoft.chart.render.PointRenderer;
import com.jidesoft.chart.style.ChartStyle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.AbstractXYDataset;

/**
 * The x axis is the plot's domain axis, y axes are its range axes in the order added, each model is
 * a one-series dataset mapped to its axis and drawn by a line-and-shape renderer of its style.
 */
public class Chart extends JPanel
{
	private static final int HIT_DISTANCE = 5;

	private final XYPlot plot = new XYPlot();
	private final JFreeChart chart = new JFreeChart( null, JFreeChart.DEFAULT_TITLE_FONT, plot, false );
	private final ChartRenderingInfo renderingInfo = new ChartRenderingInfo();
	private final List<Axis> yAxes = new ArrayList<>();
	private final List<ChartModel> models = new ArrayList<>();
	private final Map<ChartModel, Axis> modelAxes = new HashMap<>();
	private final Map<ChartModel, ChartStyle> styles = new HashMap<>();
	private final ChangeListener modelListener = e -> repaint();
	private PointRenderer pointRenderer = new DefaultPointRenderer();
	private Axis xAxis;
	private Point mouse;

	public Chart()
	{
		setBackground( Color.white );
		chart.setBackgroundPaint( Color.white );
		plot.setBackgroundPaint( Color.white );
		plot.setDomainAxis( new NumberAxis() );
		chart.addChangeListener( e -> repaint() );
		MouseAdapter tracker = new MouseAdapter()
		{
			@Override
			public void mouseMoved( MouseEvent e )
			{
				mouse = e.getPoint();
			}

			@Override
			public void mouseExited( MouseEvent e )
			{
				mouse = null;
			}
		};
		addMouseMotionListener( tracker );
		addMouseListener( tracker );
	}

	/** Sized for off-screen drawing through print(Graphics). */
	public Chart( Dimension size )
	{
		this();
		setSize( size );
		setPreferredSize( size );
	}

	/** Nothing is animated here. */
	public void setAnimateOnShow( boolean animate )
	{
	}

	public void setPointRenderer( PointRenderer renderer )
	{
		pointRenderer = renderer;
		rebuild();
	}

	public Axis getXAxis()
	{
		return xAxis;
	}

	public void setXAxis( Axis axis )
	{
		xAxis = axis;
		plot.setDomainAxis( axis.getNumberAxis() );
	}

	public Axis getYAxis()
	{
		return yAxes.isEmpty() ? null : yAxes.get( 0 );
	}

	public void setYAxis( Axis axis )
	{
		if( yAxes.isEmpty() )
			yAxes.add( axis );
		else
			yAxes.set( 0, axis );
		rebuild();
	}

	public void addYAxis( Axis axis )
	{
		yAxes.add( axis );
		rebuild();
	}

	public void addModel( ChartModel model, Axis axis )
	{
		models.add( model );
		modelAxes.put( model, axis );
		if( !yAxes.contains( axis ) )
			yAxes.add( axis );
		model.addChangeListener( modelListener );
		rebuild();
	}

	public void removeModel( ChartModel model )
	{
		models.remove( model );
		modelAxes.remove( model );
		styles.remove( model );
		model.removeChangeListener( modelListener );
		rebuild();
	}

	public List<ChartModel> getModels()
	{
		return new ArrayList<>( models );
	}

	public void setStyle( ChartModel model, ChartStyle style )
	{
		styles.put( model, style );
		rebuild();
	}

	private void rebuild()
	{
		for( int i = 0; i < plot.getRangeAxisCount(); i++ )
			plot.setRangeAxis( i, null, false );
		for( int i = 0; i < yAxes.size(); i++ )
		{
			plot.setRangeAxis( i, yAxes.get( i ).getNumberAxis(), false );
			plot.setRangeAxisLocation( i, yAxes.get( i ).getPlacement() == AxisPlacement.TRAILING
					? AxisLocation.BOTTOM_OR_RIGHT : AxisLocation.TOP_OR_LEFT, false );
		}
		for( int i = 0; i < plot.getDatasetCount(); i++ )
			plot.setDataset( i, null );
		for( int i = 0; i < models.size(); i++ )
		{
			ChartModel model = models.get( i );
			ChartStyle style = styles.getOrDefault( model, new ChartStyle( Color.blue ) );
			XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer( style.isLinesVisible(), style.isPointsVisible() );
			renderer.setSeriesPaint( 0, style.getLineColor() );
			renderer.setSeriesStroke( 0, style.getLineStroke() );
			renderer.setSeriesShape( 0, pointRenderer.getShape() );
			plot.setDataset( i, new ModelDataset( model ) );
			plot.setRenderer( i, renderer );
			plot.mapDatasetToRangeAxis( i, Math.max( 0, yAxes.indexOf( modelAxes.get( model ) ) ) );
		}
		repaint();
	}

	@Override
	protected void paintComponent( Graphics g )
	{
		super.paintComponent( g );
		chart.draw( ( Graphics2D )g, new Rectangle2D.Double( 0, 0, getWidth(), getHeight() ), renderingInfo );
	}

	/** The model point nearest the mouse within a few pixels, or null. */
	public Chartable getCurrentChartPoint()
	{
		Point at = mouse;
		Rectangle2D area = renderingInfo.getPlotInfo().getDataArea();
		if( at == null || area == null || area.isEmpty() )
			return null;
		Chartable nearest = null;
		double best = HIT_DISTANCE;
		for( int i = 0; i < models.size(); i++ )
		{
			ChartModel model = models.get( i );
			NumberAxis axis = modelAxes.get( model ).getNumberAxis();
			for( int p = 0; p < model.getPointCount(); p++ )
			{
				Chartable point = model.getPoint( p );
				double x = plot.getDomainAxis().valueToJava2D( point.getX().position(), area, plot.getDomainAxisEdge() );
				double y = axis.valueToJava2D( point.getY().position(), area,
						plot.getRangeAxisEdge( Math.max( 0, yAxes.indexOf( modelAxes.get( model ) ) ) ) );
				double distance = at.distance( x, y );
				if( distance <= best )
				{
					best = distance;
					nearest = point;
				}
			}
		}
		return nearest;
	}

	private static final class ModelDataset extends AbstractXYDataset
	{
		private final ChartModel model;

		ModelDataset( ChartModel model )
		{
			this.model = model;
		}

		@Override
		public int getSeriesCount()
		{
			return 1;
		}

		@Override
		public Comparable<?> getSeriesKey( int series )
		{
			return "model";
		}

		@Override
		public int getItemCount( int series )
		{
			return model.getPointCount();
		}

		@Override
		public Number getX( int series, int item )
		{
			return model.getPoint( item ).getX().position();
		}

		@Override
		public Number getY( int series, int item )
		{
			return model.getPoint( item ).getY().position();
		}
	}
}
