/*
 * Shows one chart pane for a load test, bound to the first chart group of its statistics page, and
 * releases the pane with the view.
 */
package com.welvitro.loadui.view.test.tabs;

import com.eviware.loadui.api.statistics.model.ChartGroup;
import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.loadui.ui.view.chart.LoadUIChartPane;
import com.eviware.soapui.model.Releasable;
import com.welvitro.load.facade.LoadTestFacade;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

/**
 * A single chart of a load test: its first chart group.
 */
public class LoadUIBasicChartView extends JPanel implements Releasable
{
	private final LoadUIChartPane chartPane;

	public LoadUIBasicChartView( LoadTestFacade loadTestFacade, LoadUIViewFactory viewFactory )
	{
		super( new BorderLayout() );
		chartPane = viewFactory.createLoadUIChartPane( loadTestFacade );
		List<ChartGroup> groups = loadTestFacade.getStatisticsPage().getChildren();
		// A statistics page with no chart groups leaves the pane with a null group instead of
		// failing on get(0).
		chartPane.setChartGroup( groups.isEmpty() ? null : groups.get( 0 ) );
		add( chartPane, BorderLayout.CENTER );
	}

	@Override
	public void release()
	{
		// Releasing the view releases the chart pane, which is its only resource.
		chartPane.release();
	}
}
