/*
 * Immutable message holding the canvas whose run stopped. getSourceItemId asks the canvas for its
 * id on every call, so a null canvas only fails when that getter runs.
 */
package com.eviware.loadui.api.events.notify.test;

import com.eviware.loadui.api.model.CanvasItem;

/**
 * A load test run stopped on the canvas.
 */
public final class TestStoppedNotification
{
	private final CanvasItem canvasItem;

	public TestStoppedNotification( CanvasItem canvasItem )
	{
		this.canvasItem = canvasItem;
	}

	public CanvasItem getCanvasItem()
	{
		return canvasItem;
	}

	public String getSourceItemId()
	{
		return canvasItem.getId();
	}
}
