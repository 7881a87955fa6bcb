/*
 * Shows one load test's monitor chart: a chart pane titled with the given name, whose chart group
 * is the statistics-page group with that label, plus a Configure header button. On construction
 * findGroup looks the group up, so the pane may start with no group at all. configure later reuses
 * that group or creates one, runs the monitor selector, and then either hands the group to the
 * pane or removes it again if it was just made. release passes straight through to the chart pane.
 */
package com.eviware.loadui.ui.view.monitors;

import com.eviware.loadui.api.statistics.model.ChartGroup;
import com.eviware.loadui.api.statistics.model.StatisticPage;
import com.eviware.loadui.api.statistics.store.ExecutionManager;
import com.eviware.loadui.ui.utils.StatisticSelector;
import com.eviware.loadui.ui.view.chart.LoadUIChartPane;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.loadui.view.utils.FlatButton;

import java.awt.BorderLayout;
import java.util.concurrent.ScheduledExecutorService;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The monitors chart of a load test: the chart group of the statistics page named after this
 * chart, drawn like every chart group, with a button that chooses its monitor statistics. The
 * group is made on the first confirmed configuration.
 */
public class LoadUIMonitorsChart extends JPanel implements Releasable
{
	private static final MessageSupport messages = MessageSupport.getMessages( LoadUIMonitorsChart.class );

	private final LoadTestFacade loadTestFacade;
	private final String name;
	private final ScheduledExecutorService scheduledExecutorService;
	private final LoadUIChartPane chartPane;

	public LoadUIMonitorsChart( ExecutionManager executionManager, LoadTestFacade loadTestFacade, String name,
			ScheduledExecutorService scheduledExecutorService )
	{
		super( new BorderLayout() );
		this.loadTestFacade = loadTestFacade;
		this.name = name;
		this.scheduledExecutorService = scheduledExecutorService;
		chartPane = new LoadUIChartPane( null, loadTestFacade, executionManager );
		JButton configureButton = new FlatButton( messages.get( "LoadUIMonitorsChart.Configure" ) );
		configureButton.setName( "ConfigureMonitors" );
		configureButton.addActionListener( e -> configure() );
		chartPane.addHeaderComponent( configureButton );
		chartPane.setTitle( name );
		// May pass null when the statistics page has no group labelled with this name yet; the
		// pane then stays empty until a configuration is confirmed.
		chartPane.setChartGroup( findGroup() );
		add( chartPane, BorderLayout.CENTER );
	}

	public LoadUIChartPane getChartPane()
	{
		return chartPane;
	}

	@Override
	public void release()
	{
		chartPane.release();
	}

	/**
	 * Linear search over the page's groups in order: the first whose label equals the name exactly
	 * wins, otherwise null. configure calls it again each time, so it sees a group created or
	 * removed in the meantime.
	 */
	private ChartGroup findGroup()
	{
		for( ChartGroup group : loadTestFacade.getStatisticsPage().getChildren() )
		{
			if( group.getLabel().equals( name ) )
			{
				return group;
			}
		}
		return null;
	}

	/**
	 * Lets the user choose the monitor statistics; a group made for a cancelled choice is removed
	 * again.
	 */
	void configure()
	{
		StatisticPage page = loadTestFacade.getStatisticsPage();
		ChartGroup group = findGroup();
		// Remembered so that a cancelled selection deletes only a group created in this call,
		// never one that already existed.
		boolean created = group == null;
		if( created )
		{
			group = page.createChartGroup( name, "Graph" );
		}
		if( StatisticSelector.configureMonitors( loadTestFacade, group, scheduledExecutorService ) )
		{
			// Only a confirmed selection reaches the pane; an existing group that was cancelled
			// stays as it was and stays shown.
			chartPane.setChartGroup( group );
		}
		else if( created )
		{
			page.removeChartGroup( group );
		}
	}
}
