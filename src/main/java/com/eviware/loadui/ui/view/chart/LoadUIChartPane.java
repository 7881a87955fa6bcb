/*
 * Draws one chart group of a load test and keeps it current. A one-second Swing timer, running
 * while the pane is displayed, calls refresh, which first rebuilds the series when the group's
 * item list changed, then clears the chart when the shown run changed, and finally appends each
 * series' samples newer than the last one drawn. items, the chart's model indexes and lastTimes
 * run in parallel, so position i in each belongs to the same statistic. A header button saves the
 * chart as a PNG.
 */
package com.eviware.loadui.ui.view.chart;

import com.eviware.loadui.api.statistics.model.ChartGroup;
import com.eviware.loadui.api.statistics.store.Execution;
import com.eviware.loadui.api.statistics.store.ExecutionManager;
import com.eviware.loadui.util.statistics.StatisticItem;
import com.eviware.loadui.util.statistics.StatisticNameFormatter;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.loadui.view.utils.FlatButton;
import com.welvitro.ready.license.api.LicenseManagerService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import net.miginfocom.swing.MigLayout;

/**
 * One chart group of a load test drawn as a chart: one series per chosen statistic, fed once a
 * second from the recorded samples of the shown run (the running one during a run, else the
 * selected one, else the last one). A header holds the group name and a button that saves the
 * chart as an image.
 */
public class LoadUIChartPane extends JPanel implements Releasable
{
	private static final MessageSupport messages = MessageSupport.getMessages( LoadUIChartPane.class );
	/**
	 * Width in seconds of the scrolling window handed to the chart.
	 */
	private static final int VISIBLE_SECONDS = 60;
	/**
	 * Colours go by series index and repeat, so the eleventh series gets the first colour again.
	 */
	private static final Color[] COLORS = { new Color( 0x1f77b4 ), new Color( 0xd62728 ), new Color( 0x2ca02c ),
			new Color( 0xff7f0e ), new Color( 0x9467bd ), new Color( 0x8c564b ), new Color( 0xe377c2 ),
			new Color( 0x7f7f7f ), new Color( 0xbcbd22 ), new Color( 0x17becf ) };

	private final LicenseManagerService licenseManagerService;
	private final LoadTestFacade loadTestFacade;
	private final LoadUIChart chart = new LoadUIChart( "", VISIBLE_SECONDS );
	private final JLabel titleLabel = new JLabel();
	private final JPanel header = new JPanel( new MigLayout( "ins 2 4 2 4, gap 4", "[grow][][][]" ) );
	/**
	 * A Swing timer fires on the event thread, so refresh runs there like the other calls on the
	 * chart.
	 */
	private final Timer timer = new Timer( 1000, e -> refresh() );
	private ChartGroup chartGroup;
	private List<StatisticItem> items = new ArrayList<>();
	/**
	 * Second of the last drawn sample per series; -1 means none yet, so a sample at second 0 is
	 * still drawn.
	 */
	private long[] lastTimes = new long[ 0 ];
	/**
	 * Compared by identity to notice a change of run.
	 */
	private Execution shownExecution;

	/**
	 * @param licenseManagerService decides whether saved images carry SLA lines; null counts as
	 *           unlicensed
	 */
	public LoadUIChartPane( LicenseManagerService licenseManagerService, LoadTestFacade loadTestFacade,
			ExecutionManager executionManager )
	{
		super( new BorderLayout() );
		this.licenseManagerService = licenseManagerService;
		this.loadTestFacade = loadTestFacade;
		titleLabel.setFont( titleLabel.getFont().deriveFont( Font.BOLD ) );
		header.add( titleLabel );
		JButton saveButton = new FlatButton( messages.get( "LoadUIChartPane.SaveImage" ) );
		saveButton.setName( "SaveImage" );
		saveButton.addActionListener( e -> chooseImageFile() );
		header.add( saveButton );
		add( header, BorderLayout.NORTH );
		add( chart, BorderLayout.CENTER );
		setPreferredSize( new Dimension( 600, 300 ) );
	}

	public LoadUIChart getChart()
	{
		return chart;
	}

	public ChartGroup getChartGroup()
	{
		return chartGroup;
	}

	public void setChartGroup( ChartGroup chartGroup )
	{
		this.chartGroup = chartGroup;
		// Emptying the list makes the next refresh rebuild the series, except for a group with no
		// items, which equals the empty list.
		items = new ArrayList<>();
		refresh();
	}

	/** The header text until a chart group gives its name. */
	public void setTitle( String title )
	{
		titleLabel.setText( title );
	}

	/** Adds a component (e.g. a button) to the header, after the others. */
	public void addHeaderComponent( JComponent component )
	{
		header.add( component );
	}

	@Override
	public void addNotify()
	{
		super.addNotify();
		// The timer runs only while the pane is in a displayed hierarchy; removeNotify and release
		// stop it.
		timer.start();
	}

	@Override
	public void removeNotify()
	{
		timer.stop();
		super.removeNotify();
	}

	@Override
	public void release()
	{
		timer.stop();
	}

	/**
	 * The run to draw: the running one, else the one chosen in the load test, else the newest.
	 */
	public Execution getShownExecution()
	{
		// While a run is in progress, or when nothing is selected, the last execution is used.
		if( !loadTestFacade.isRunning() && loadTestFacade.getSelectedExecution() != null )
		{
			return loadTestFacade.getSelectedExecution();
		}
		return loadTestFacade.getLastExecution();
	}

	/**
	 * Brings the chart in step with the group (series) and with the shown run (points). Only the
	 * samples not drawn yet are added, so during a run each call adds the newest seconds.
	 */
	public void refresh()
	{
		if( chartGroup == null )
		{
			return;
		}
		titleLabel.setText( chartGroup.getLabel() );
		List<StatisticItem> groupItems = chartGroup.getItems();
		// List equality is element by element in order, so reordering the group also rebuilds.
		if( !groupItems.equals( items ) )
		{
			rebuildModels( groupItems );
		}
		Execution execution = getShownExecution();
		// A new run, or a rebuild (which nulls shownExecution), starts over: the chart is cleared
		// and every last time reset to -1, sized to the current items, so all samples are read
		// again. The rebuild must come first for the array to match the models.
		if( execution != shownExecution )
		{
			chart.clear( false );
			lastTimes = new long[ items.size() ];
			Arrays.fill( lastTimes, -1 );
			shownExecution = execution;
		}
		if( execution == null )
		{
			// Without a run the chart stays empty.
			return;
		}
		for( int i = 0; i < items.size(); i++ )
		{
			StatisticItem item = items.get( i );
			// All samples are fetched each tick; only those later than the last drawn second are
			// added, so each second is drawn once, and a sample older than one already drawn is
			// passed over.
			for( Execution.Sample sample : execution.getSamples( item.getStatisticHolder().getId(), item.getVariableName(),
					item.getStatisticName(), item.getSourceName() ) )
			{
				if( sample.time > lastTimes[ i ] )
				{
					// Model i exists because rebuildModels creates the models in item order.
					chart.addPointToModel( chart.getChartModelAt( i ), sample.time, sample.value, true );
					lastTimes[ i ] = sample.time;
				}
			}
		}
	}

	private void rebuildModels( List<StatisticItem> groupItems )
	{
		// Visibility is saved before the models are replaced and restored after, so series the
		// user hid stay hidden.
		chart.storeVisibility();
		chart.clear( true );
		items = new ArrayList<>( groupItems );
		for( int i = 0; i < items.size(); i++ )
		{
			StatisticItem item = items.get( i );
			// Statistics of the load test itself are labelled with the test's title, others with
			// their holder's label.
			String holderName = item.getStatisticHolder() == loadTestFacade.getProjectItem() ? loadTestFacade.getTitle()
					: item.getStatisticHolder().getLabel();
			chart.createModel( getSeriesName( item ), holderName + ": " + getSeriesName( item ), holderName,
					COLORS[ i % COLORS.length ], i, false ).setStatistic( loadTestFacade.getProjectItem(), item );
		}
		chart.refreshLegend();
		chart.restoreVisibility();
		chart.updateAxesAndPoints( false );
		// Forces the run check in refresh to reset lastTimes for the new series.
		shownExecution = null;
	}

	/**
	 * Variable and statistic in words, e.g. "Time taken Average", followed by the holder's name
	 * in brackets unless the holder is the load test itself.
	 */
	String getSeriesName( StatisticItem item )
	{
		// A space goes before each capital that follows a lower-case letter, e.g. "timeTaken"
		// becomes "time Taken"; a capital after a capital is not split.
		String variable = item.getVariableName().replaceAll( "(?<=[a-z])([A-Z])", " $1" );
		String[] words = variable.split( " " );
		StringBuilder name = new StringBuilder( words[ 0 ] );
		for( int i = 1; i < words.length; i++ )
		{
			// Words after the first are lower-cased unless they are one letter or already all
			// capitals, so "time Taken" becomes "time taken" while "response URL" keeps "URL".
			name.append( ' ' ).append( words[ i ].length() > 1 && !words[ i ].equals( words[ i ].toUpperCase() ) ? words[ i ]
					.toLowerCase() : words[ i ] );
		}
		name.append( ' ' ).append( StatisticNameFormatter.format( item.getStatisticName() ) );
		if( item.getStatisticHolder() != loadTestFacade.getProjectItem() )
		{
			name.append( " (" ).append( item.getStatisticHolder().getLabel() ).append( ')' );
		}
		return name.toString();
	}

	private void chooseImageFile()
	{
		File file = UISupport.chooseFile( messages.get( "LoadUIChartPane.SaveImage" ), true );
		// A null file means nothing is saved.
		if( file != null )
		{
			try
			{
				saveImage( file );
			}
			catch( IOException e )
			{
				// A failed write is reported with its message instead of being thrown on.
				UISupport.showErrorMessage( messages.get( "LoadUIChartPane.SaveImageFailed", e.getMessage() ) );
			}
		}
	}

	/**
	 * Writes the visible series as a PNG image; SLA lines only with a valid licence.
	 */
	public void saveImage( File file ) throws IOException
	{
		boolean licensed = licenseManagerService != null && licenseManagerService.isLicenseValid();
		// The image size is fixed at 800 by 500, independent of the pane's size.
		ImageIO.write( ( RenderedImage )chart.getChartImage( 800, 500, licensed ), "png", file );
	}
}
