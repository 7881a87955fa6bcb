/*
 * Immutable message carrying the whole load test facade. Handlers ask that facade for the newly
 * selected execution themselves.
 */
package com.eviware.loadui.api.events.notify.test;

import com.welvitro.load.facade.LoadTestFacade;

/**
 * The selected execution of a load test changed.
 */
public final class ExecutionSelectionChangedNotification
{
	private final LoadTestFacade loadTestFacade;

	public ExecutionSelectionChangedNotification( LoadTestFacade loadTestFacade )
	{
		this.loadTestFacade = loadTestFacade;
	}

	public LoadTestFacade getLoadTestFacade()
	{
		return loadTestFacade;
	}
}
