/*
 * Menu action that zooms the chart out and, as a zoom change listener, keeps its enabled state
 * equal to chart.allowZoomOut.
 */
package com.eviware.loadui.ui.view.chart.actions;

import com.eviware.loadui.ui.view.chart.LoadUIChart;
import com.eviware.soapui.support.MessageSupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Chart popup entry: widens the shown window by one zoom step. Enabled only while the chart allows it; the chart tells
 * every zoom change, and each time its popup opens.
 */
public class ZoomOutChartAction extends AbstractAction implements LoadUIChart.LoadUIChartZoomChangeListener
{
	private static final MessageSupport messages = MessageSupport.getMessages( ZoomOutChartAction.class );

	private final LoadUIChart chart;

	public ZoomOutChartAction( LoadUIChart chart )
	{
		super( messages.get( "ZoomOutChartAction.Name" ) );
		this.chart = chart;
		chart.addZoomChangeListener( this );
		// Sets the enabled state once at creation, since no zoom change has been reported yet.
		chartZoomChanged();
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		chart.zoomOut();
	}

	@Override
	public void chartZoomChanged()
	{
		setEnabled( chart.allowZoomOut() );
	}
}
