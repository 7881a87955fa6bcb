/*
 * Keeps one chart pane per chart group of the facade's statistics page, in the page's order.
 * syncWithPage rebuilds the pane list only when the groups differ, reusing panes by group
 * identity. It runs at construction, after each add or delete made here, and every second from a
 * Swing timer that runs only while the panel is displayable. Panes come from the view factory and
 * are released when their group leaves the page or when the panel is released. Select-run and
 * export both work on the facade's selected execution, falling back to the last one.
 */
package com.eviware.loadui.ui.view.statistics;

import com.eviware.loadui.api.export.DataExporter;
import com.eviware.loadui.api.model.ProjectItem;
import com.eviware.loadui.api.statistics.model.ChartGroup;
import com.eviware.loadui.api.statistics.store.Execution;
import com.eviware.loadui.api.statistics.store.ExecutionManager;
import com.eviware.loadui.impl.statistics.StatisticsHelper;
import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.loadui.ui.utils.StatisticSelector;
import com.eviware.loadui.ui.view.chart.LoadUIChartPane;
import com.eviware.loadui.util.statistics.StatisticItem;
import com.eviware.loadui.util.statistics.StatisticUtils;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.loadui.view.utils.FlatButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.Timer;

import net.miginfocom.swing.MigLayout;

/**
 * The chart groups of a load test's statistics page, one chart each, under a toolbar to add a
 * group, choose the shown run and export the shown run's samples. Each chart has its own edit and
 * delete buttons. The charts follow the page: groups added elsewhere show up within a second.
 */
public class LoadUIStatisticsPanel extends JPanel implements Releasable
{
	private static final MessageSupport messages = MessageSupport.getMessages( LoadUIStatisticsPanel.class );
	/**
	 * Chart type given to createChartGroup for every group this panel makes.
	 */
	static final String GRAPH = "Graph";

	private final LoadUIViewFactory viewFactory;
	private final LoadTestFacade loadTestFacade;
	private final DataExporter dataExporter;
	private final ScheduledExecutorService scheduledExecutorService;
	private final JPanel chartsPanel = new ChartsPanel();
	/**
	 * Panes in page order after each sync; each is owned here and released once dropped.
	 */
	private final List<LoadUIChartPane> panes = new ArrayList<>();
	/**
	 * A Swing Timer fires on the event thread, so the periodic sync runs there, like the button
	 * actions.
	 */
	private final Timer timer = new Timer( 1000, e -> syncWithPage() );
	/**
	 * False until the first sync. That first call therefore rebuilds even when page and panes are
	 * both empty, so the no-groups label gets shown.
	 */
	private boolean synced = false;

	public LoadUIStatisticsPanel( LoadUIViewFactory viewFactory, ExecutionManager executionManager,
			LoadTestFacade loadTestFacade, DataExporter dataExporter, ScheduledExecutorService scheduledExecutorService )
	{
		super( new BorderLayout() );
		this.viewFactory = viewFactory;
		this.loadTestFacade = loadTestFacade;
		this.dataExporter = dataExporter;
		this.scheduledExecutorService = scheduledExecutorService;

		JPanel toolbar = new JPanel( new MigLayout( "ins 4, gap 4" ) );
		toolbar.add( createButton( "LoadUIStatisticsPanel.AddGroup", this::addChartGroup ) );
		toolbar.add( createButton( "LoadUIStatisticsPanel.SelectRun", this::selectRun ) );
		toolbar.add( createButton( "LoadUIStatisticsPanel.Export", this::chooseExportFile ) );
		add( toolbar, BorderLayout.NORTH );
		JScrollPane scrollPane = new JScrollPane( chartsPanel );
		scrollPane.setBorder( null );
		add( scrollPane, BorderLayout.CENTER );
		// Only a page that is empty at construction gets the default group, before the first sync
		// picks it up.
		if( loadTestFacade.getStatisticsPage().getChildren().isEmpty() )
		{
			createDefaultGroup();
		}
		syncWithPage();
	}

	/**
	 * A page without groups gets one for the load test's time taken, test case runs and failures,
	 * so a first run has something to draw.
	 */
	private void createDefaultGroup()
	{
		ProjectItem project = loadTestFacade.getProjectItem();
		List<StatisticItem> items = new ArrayList<>();
		items.add( new StatisticItem( StatisticUtils.TIME_TAKEN, StatisticUtils.AVERAGE, StatisticUtils.MAIN_SOURCE,
				project ) );
		items.add( new StatisticItem( StatisticUtils.TEST_CASE_RUNS, StatisticUtils.PER_SECOND,
				StatisticUtils.MAIN_SOURCE, project ) );
		items.add( new StatisticItem( StatisticUtils.FAILURES, StatisticUtils.PER_SECOND, StatisticUtils.MAIN_SOURCE,
				project ) );
		ChartGroup group = loadTestFacade.getStatisticsPage().createChartGroup(
				messages.get( "LoadUIStatisticsPanel.DefaultGroup" ), GRAPH );
		StatisticsHelper.statisticItemsToChartGroup( items, group );
	}

	private static JButton createButton( String key, Runnable action )
	{
		JButton button = new FlatButton( messages.get( key ) );
		// The message key doubles as the component name, so each button can be found by name.
		button.setName( key );
		button.addActionListener( e -> action.run() );
		return button;
	}

	@Override
	public void addNotify()
	{
		super.addNotify();
		// The timer runs only while the panel is in a displayable hierarchy.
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
		// Stops the timer and releases every pane; the pane list itself is kept.
		timer.stop();
		for( LoadUIChartPane pane : panes )
		{
			pane.release();
		}
	}

	public List<LoadUIChartPane> getChartPanes()
	{
		// Returns a copy, so callers cannot change the pane list.
		return new ArrayList<>( panes );
	}

	/**
	 * Makes the charts match the page's groups and their order, keeping the charts of groups that
	 * stay.
	 */
	public void syncWithPage()
	{
		List<ChartGroup> groups = loadTestFacade.getStatisticsPage().getChildren();
		List<ChartGroup> shown = new ArrayList<>();
		for( LoadUIChartPane pane : panes )
		{
			shown.add( pane.getChartGroup() );
		}
		// List equality is element-wise and order-sensitive, so a reordered page also triggers a
		// rebuild.
		if( synced && shown.equals( groups ) )
		{
			return;
		}
		synced = true;
		List<LoadUIChartPane> old = new ArrayList<>( panes );
		panes.clear();
		chartsPanel.removeAll();
		for( ChartGroup group : groups )
		{
			LoadUIChartPane pane = null;
			// Scans all old panes by identity; if two held the same group, the later one wins.
			for( LoadUIChartPane candidate : old )
			{
				pane = candidate.getChartGroup() == group ? candidate : pane;
			}
			if( pane == null )
			{
				pane = createPane( group );
			}
			// Removing the reused pane keeps it out of the release loop below. A new pane is not
			// in the list, so nothing happens for it.
			old.remove( pane );
			panes.add( pane );
			// MigLayout constraint: a fixed height of 320 and a minimum width of 0, so charts can
			// shrink with the viewport.
			chartsPanel.add( pane, "h 320!, wmin 0" );
		}
		// Panes whose group has left the page.
		for( LoadUIChartPane pane : old )
		{
			pane.release();
		}
		if( groups.isEmpty() )
		{
			chartsPanel.add( new JLabel( messages.get( "LoadUIStatisticsPanel.NoGroups" ) ) );
		}
		chartsPanel.revalidate();
		chartsPanel.repaint();
	}

	private LoadUIChartPane createPane( final ChartGroup group )
	{
		final LoadUIChartPane pane = viewFactory.createLoadUIChartPane( loadTestFacade );
		pane.setChartGroup( group );
		pane.addHeaderComponent( createButton( "LoadUIStatisticsPanel.EditGroup", () ->
		{
			// Only a non-null result refreshes the pane.
			if( StatisticSelector.editStatistics( loadTestFacade, group, scheduledExecutorService ) != null )
			{
				pane.refresh();
			}
		} ) );
		pane.addHeaderComponent( createButton( "LoadUIStatisticsPanel.DeleteGroup", () ->
		{
			if( UISupport.confirm( messages.get( "LoadUIStatisticsPanel.DeleteGroup.Question", group.getLabel() ),
					messages.get( "LoadUIStatisticsPanel.DeleteGroup" ) ) )
			{
				loadTestFacade.getStatisticsPage().removeChartGroup( group );
				// Syncs at once instead of waiting up to a second for the timer.
				syncWithPage();
			}
		} ) );
		return pane;
	}

	/**
	 * Asks for statistics and a name; a confirmed choice becomes a new chart group.
	 */
	void addChartGroup()
	{
		StatisticSelector.StatisticResult result = StatisticSelector.selectStatistics( loadTestFacade,
				scheduledExecutorService );
		if( result != null )
		{
			ChartGroup group = loadTestFacade.getStatisticsPage().createChartGroup( result.getGroupName(), GRAPH );
			StatisticsHelper.statisticItemsToChartGroup( result.getSelectedItems(), group );
			syncWithPage();
		}
	}

	private void selectRun()
	{
		// Panes are refreshed after setVisible returns, whatever the dialog's outcome.
		viewFactory.createLoadUISelectRunsForCompareDialog( loadTestFacade ).setVisible( true );
		for( LoadUIChartPane pane : panes )
		{
			pane.refresh();
		}
	}

	private void chooseExportFile()
	{
		// Checked before the chooser opens, so no file is picked when there is no run to export.
		if( getExportedExecution() == null )
		{
			UISupport.showErrorMessage( messages.get( "LoadUIStatisticsPanel.NoRun" ) );
			return;
		}
		JFileChooser chooser = new JFileChooser();
		// Suggests the load test's title with a .csv extension.
		chooser.setSelectedFile( new File( loadTestFacade.getTitle() + ".csv" ) );
		if( chooser.showSaveDialog( this ) == JFileChooser.APPROVE_OPTION )
		{
			try
			{
				exportTo( chooser.getSelectedFile() );
			}
			catch( IOException e )
			{
				// Only IOException is caught and shown; other exceptions propagate.
				UISupport.showErrorMessage( messages.get( "LoadUIStatisticsPanel.ExportFailed", e.getMessage() ) );
			}
		}
	}

	private Execution getExportedExecution()
	{
		Execution selected = loadTestFacade.getSelectedExecution();
		return selected != null ? selected : loadTestFacade.getLastExecution();
	}

	/**
	 * Writes the samples of every statistic of every chart group of the shown run as CSV.
	 */
	public void exportTo( File file ) throws IOException
	{
		// Items come from the page's groups in page order, not from the panes. The run is the one
		// getExportedExecution picks.
		List<StatisticItem> items = new ArrayList<>();
		for( ChartGroup group : loadTestFacade.getStatisticsPage().getChildren() )
		{
			StatisticsHelper.chartGroupToStatisticItems( group, items );
		}
		dataExporter.exportToCsv( getExportedExecution(), items, file );
	}

	/**
	 * The column of charts: as wide as the visible area, scrolled vertically only.
	 */
	private static class ChartsPanel extends JPanel implements Scrollable
	{
		ChartsPanel()
		{
			// One column that grows and fills, with each chart on its own row and 8 pixels between
			// rows.
			super( new MigLayout( "wrap, ins 4, gap 0 8", "[grow, fill]" ) );
		}

		@Override
		public Dimension getPreferredScrollableViewportSize()
		{
			return getPreferredSize();
		}

		@Override
		public int getScrollableUnitIncrement( Rectangle visibleRect, int orientation, int direction )
		{
			// One arrow or wheel step scrolls 16 pixels.
			return 16;
		}

		@Override
		public int getScrollableBlockIncrement( Rectangle visibleRect, int orientation, int direction )
		{
			// A page step scrolls one visible height.
			return visibleRect.height;
		}

		@Override
		public boolean getScrollableTracksViewportWidth()
		{
			// Width follows the viewport, so there is no horizontal scrolling and charts resize
			// with it.
			return true;
		}

		@Override
		public boolean getScrollableTracksViewportHeight()
		{
			// Height does not follow the viewport, so the column scrolls vertically.
			return false;
		}
	}
}
