/*
 * Menu action that resets the chart's zoom and, as a zoom change listener, keeps its enabled state
 * equal to chart.allowResetZoom.
 */
package com.eviware.loadui.ui.view.chart.actions;

import com.eviware.loadui.ui.view.chart.LoadUIChart;
import com.eviware.soapui.support.MessageSupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Chart popup entry: puts the shown window back to its initial width. Enabled only while the chart allows it; the chart tells
 * every zoom change, and each time its popup opens.
 */
public class ResetZoomChartAction extends AbstractAction implements LoadUIChart.LoadUIChartZoomChangeListener
{
	private static final MessageSupport messages = MessageSupport.getMessages( ResetZoomChartAction.class );

	private final LoadUIChart chart;

	public ResetZoomChartAction( LoadUIChart chart )
	{
		super( messages.get( "ResetZoomChartAction.Name" ) );
		this.chart = chart;
		chart.addZoomChangeListener( this );
		// Sets the enabled state once at creation, since no zoom change has been reported yet.
		chartZoomChanged();
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		chart.resetZoom();
	}

	@Override
	public void chartZoomChanged()
	{
		setEnabled( chart.allowResetZoom() );
	}
}
