/*
 * Menu action that zooms the chart in and, as a zoom change listener, keeps its enabled state
 * equal to chart.allowZoomIn.
 */
package com.eviware.loadui.ui.view.chart.actions;

import com.eviware.loadui.ui.view.chart.LoadUIChart;
import com.eviware.soapui.support.MessageSupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Chart popup entry: narrows the shown window by one zoom step. Enabled only while the chart allows it; the chart tells
 * every zoom change, and each time its popup opens.
 */
public class ZoomInChartAction extends AbstractAction implements LoadUIChart.LoadUIChartZoomChangeListener
{
	private static final MessageSupport messages = MessageSupport.getMessages( ZoomInChartAction.class );

	private final LoadUIChart chart;

	public ZoomInChartAction( LoadUIChart chart )
	{
		super( messages.get( "ZoomInChartAction.Name" ) );
		this.chart = chart;
		chart.addZoomChangeListener( this );
		// Sets the enabled state once at creation, since no zoom change has been reported yet.
		chartZoomChanged();
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		chart.zoomIn();
	}

	@Override
	public void chartZoomChanged()
	{
		setEnabled( chart.allowZoomIn() );
	}
}
