/* Stand-in for the load engine's component (generator, runner, loop) on a canvas. */
package com.eviware.loadui.api.model;

import com.eviware.loadui.api.property.Property;
import com.eviware.loadui.api.statistics.StatisticHolder;
import com.eviware.loadui.api.terminal.Terminal;
import com.eviware.loadui.api.terminal.TerminalHolder;

import java.util.Collection;

public interface ComponentItem extends BaseItem, TerminalHolder, StatisticHolder
{
	/** "Generators", "Flow" or "Runners". */
	String getCategory();

	/** The name of its LoadUIComponents type. */
	String getType();

	/** Null when there is no property of that name. */
	Property<?> getProperty( String name );

	Collection<? extends Property<?>> getProperties();

	/** Null when there is no terminal of that name. */
	Terminal getTerminalByName( String name );

	CanvasItem getCanvas();
}
