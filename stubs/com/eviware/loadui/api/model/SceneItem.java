/* Stand-in for the load engine's scene: one scenario's canvas, with its limits, remote mode and load share. */
package com.eviware.loadui.api.model;

public interface SceneItem extends CanvasItem
{
	/** Null when absent. */
	ComponentItem getComponentById( String id );

	/** "Time" (ms, 0 = none) and "Samples" (test-case runs, 0 = none). */
	void setLimit( String name, long value );

	/** 0 when never set. */
	long getLimit( String name );

	RemoteMode getRemoteMode();

	void setRemoteMode( RemoteMode mode );

	/** The scenario's share of the load in percent (Relative distribution); -1 when never set. */
	long getLoadShare();

	void setLoadShare( long share );

	enum RemoteMode
	{
		LOCAL, REMOTE
	}
}
