/*
 * Immutable message pairing a canvas with the load generator type now chosen for it. Both values
 * are stored as passed and returned unchanged, and the message carries no id strings.
 */
package com.eviware.loadui.api.events.notify.test;

import com.eviware.loadui.api.model.CanvasItem;
import com.welvitro.load.facade.LoadGeneratorType;

/**
 * The load type (rate or virtual users) chosen for a load test.
 */
public final class LoadGeneratorTypeUpdate
{
	private final CanvasItem canvas;
	private final LoadGeneratorType loadGeneratorType;

	public LoadGeneratorTypeUpdate( CanvasItem canvas, LoadGeneratorType loadGeneratorType )
	{
		this.canvas = canvas;
		this.loadGeneratorType = loadGeneratorType;
	}

	public CanvasItem getCanvas()
	{
		return canvas;
	}

	public LoadGeneratorType getLoadGeneratorType()
	{
		return loadGeneratorType;
	}
}
