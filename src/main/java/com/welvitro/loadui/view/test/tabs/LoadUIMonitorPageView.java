/*
 * Builds the monitoring tab as a vertical split: the monitored-server list created by the view
 * factory on top and the monitors chart below. release() passes on to both parts.
 */
package com.welvitro.loadui.view.test.tabs;

import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.loadui.ui.view.monitors.LoadUIMonitorsChart;
import com.eviware.loadui.ui.view.monitors.LoadUIMonitorsList;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The monitoring tab of the load test editor: the monitored servers above the monitors chart, so
 * that the list's buttons and the chart's header each get the tab's full width.
 */
public class LoadUIMonitorPageView extends JPanel implements Releasable
{
	private static final MessageSupport messages = MessageSupport.getMessages( LoadUIMonitorPageView.class );

	private final LoadUIMonitorsList monitorsList;
	private final LoadUIMonitorsChart monitorsChart;

	public LoadUIMonitorPageView( LoadTestFacade loadTestFacade, LoadUIViewFactory viewFactory, ReadyApiEventBus eventBus )
	{
		super( new BorderLayout() );
		monitorsList = viewFactory.createLoadUIMonitorsList( loadTestFacade );
		// The chart's name comes from this class's message bundle.
		monitorsChart = viewFactory.createLoadUIMonitorsChart( loadTestFacade, messages
				.get( "LoadUIMonitorPageView.ChartName" ) );
		JSplitPane splitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT, monitorsList, monitorsChart );
		// The list gets 30% of any extra height and the chart 70%.
		splitPane.setResizeWeight( 0.3 );
		add( splitPane, BorderLayout.CENTER );
	}

	@Override
	public void release()
	{
		// Both parts are released; the panel itself holds no other resources.
		monitorsList.release();
		monitorsChart.release();
	}
}
