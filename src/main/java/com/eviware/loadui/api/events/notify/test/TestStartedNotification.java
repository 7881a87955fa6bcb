/*
 * Immutable message holding the canvas on which a run began. getCanvasItemId reads the id from the
 * canvas on every call, so a null canvas throws there and not in the constructor.
 */
package com.eviware.loadui.api.events.notify.test;

import com.eviware.loadui.api.model.CanvasItem;

/**
 * A load test run started on the canvas.
 */
public final class TestStartedNotification
{
	private final CanvasItem canvasItem;

	public TestStartedNotification( CanvasItem canvasItem )
	{
		this.canvasItem = canvasItem;
	}

	public CanvasItem getCanvasItem()
	{
		return canvasItem;
	}

	public String getCanvasItemId()
	{
		return canvasItem.getId();
	}
}
