/* Stand-in for the load engine's canvas (project or scene): components wired by connections. */
package com.eviware.loadui.api.model;

import com.eviware.loadui.api.statistics.StatisticHolder;
import com.eviware.loadui.api.terminal.Connection;

import java.util.Collection;

public interface CanvasItem extends BaseItem, StatisticHolder
{
	Collection<? extends ComponentItem> getComponents();

	Collection<? extends Connection> getConnections();

	/** The owning project; a project returns itself. */
	ProjectItem getProject();

	/** One addon per canvas and type, created on first request. */
	<T extends Addon> T getAddon( Class<T> type );
}
