/*
 * Builds the statistics tab as a vertical split: the factory's statistics panel on top and a
 * per-step metrics table below. Both parts are exposed through getters for callers that need them.
 * release() releases both, which also stops the table's refresh timer.
 */
package com.welvitro.loadui.view.test.tabs;

import com.eviware.loadui.api.export.DataExporter;
import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.loadui.ui.view.statistics.LoadUIStatisticsPanel;
import com.eviware.soapui.model.Releasable;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.loadui.view.test.tabs.parts.TestStepMetricsTable.TestStepMetricsTable;
import com.welvitro.ready.license.api.LicenseManagerService;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * The statistics tab of the load test editor: the chart groups above, the per-step metrics of the
 * shown run below.
 */
public class LoadUIStatisticsPageView extends JPanel implements Releasable
{
	private final LoadUIStatisticsPanel statisticsPanel;
	private final TestStepMetricsTable metricsTable;

	public LoadUIStatisticsPageView( LoadTestFacade loadTestFacade, LicenseManagerService licenseManagerService,
			LoadUIViewFactory viewFactory, DataExporter dataExporter )
	{
		super( new BorderLayout() );
		statisticsPanel = viewFactory.createLoadUIStatisticsList( loadTestFacade, dataExporter );
		metricsTable = new TestStepMetricsTable( loadTestFacade );
		// The table sits in a scroll pane so its header is shown and long step lists scroll.
		JSplitPane splitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT, statisticsPanel, new JScrollPane( metricsTable ) );
		// Three quarters of any extra height goes to the statistics panel.
		splitPane.setResizeWeight( 0.75 );
		add( splitPane, BorderLayout.CENTER );
	}

	/**
	 * Returns the same instance the tab shows, so changes made through it appear in the tab.
	 */
	public LoadUIStatisticsPanel getStatisticsPanel()
	{
		return statisticsPanel;
	}

	public TestStepMetricsTable getMetricsTable()
	{
		return metricsTable;
	}

	@Override
	public void release()
	{
		statisticsPanel.release();
		// Stops the table's one-second refresh timer.
		metricsTable.release();
	}
}
