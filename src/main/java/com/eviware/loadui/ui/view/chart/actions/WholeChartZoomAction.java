/*
 * Menu action that flips the chart between the whole run and the scrolling window.
 */
package com.eviware.loadui.ui.view.chart.actions;

import com.eviware.loadui.ui.view.chart.LoadUIChart;
import com.eviware.soapui.support.MessageSupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Chart popup check box: switches between showing the whole run and the scrolling window.
 */
public class WholeChartZoomAction extends AbstractAction
{
	private static final MessageSupport messages = MessageSupport.getMessages( WholeChartZoomAction.class );

	private final LoadUIChart chart;

	public WholeChartZoomAction( LoadUIChart chart )
	{
		super( messages.get( "WholeChartZoomAction.Name" ) );
		this.chart = chart;
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		// The new state is read from the chart each time, so it stays correct if the mode was
		// changed elsewhere.
		chart.setWholeChart( !chart.getWholeChart() );
	}
}
