/*
 * A Swing panel for a run's transaction log, built with a scheduled executor and the run's load
 * test facade.
 */
package com.eviware.loadui.ui.view.transactions;

import com.welvitro.load.facade.LoadTestFacade;

import java.util.concurrent.ScheduledExecutorService;

import javax.swing.JPanel;

/**
 * Table of a run's transactions; no screen of the module shows it.
 */
public class LoadUITransactionLogView extends JPanel
{
	public LoadUITransactionLogView( ScheduledExecutorService executor, LoadTestFacade loadTestFacade )
	{
		super();
	}
}
