/*
 * Holds a loop's bounds, counts and enabled state as separate volatile fields. The engine's count
 * and the shown count are kept apart, so a disabled loop runs once while its shown count stays.
 * getDisabled and getIterationCount read both counts to tell the two states apart.
 */
package com.welvitro.load.facade.impl.flow;

import com.eviware.loadui.impl.projects.ComponentBuilder;
import com.welvitro.load.facade.LoadFlowContolIItem;
import com.welvitro.load.facade.LoadTarget;

/**
 * A loop of a scenario: repeats the targets from its final target (the first of the body) to its
 * initial target (the last of the body). Equal by identity; its id is the engine loop component's.
 */
public class LoadLoopFlowControlItem implements LoadFlowContolIItem, ComponentBuilder.ComponentReferencer
{
	private volatile String componentId;
	private volatile LoadTarget initialTarget;
	private volatile LoadTarget finalTarget;
	private volatile long iterationCount;
	private volatile long displayedIterationCount;
	private volatile boolean disabled;

	/** @param id "" for a new loop, the component id on import */
	public LoadLoopFlowControlItem( String id )
	{
		// A null id is stored as the empty string.
		componentId = id == null ? "" : id;
	}

	@Override
	public String getId()
	{
		return componentId;
	}

	@Override
	public String getComponentId()
	{
		return componentId;
	}

	@Override
	public void setComponentId( String componentId )
	{
		this.componentId = componentId;
	}

	@Override
	public LoadTarget getInitialTarget()
	{
		return initialTarget;
	}

	public void setInitialTarget( LoadTarget initialTarget )
	{
		this.initialTarget = initialTarget;
	}

	@Override
	public LoadTarget getFinalTarget()
	{
		return finalTarget;
	}

	public void setFinalTarget( LoadTarget finalTarget )
	{
		this.finalTarget = finalTarget;
	}

	/** What the engine runs: a disabled loop runs its body once, with no repeats. */
	public long getIterationCount()
	{
		// For example, an engine count of 5 and a shown count of 5 give 5 when enabled; the same
		// counts give 1 when disabled.
		return getDisabled() ? 1 : iterationCount;
	}

	public void setIterationCount( long iterationCount )
	{
		this.iterationCount = iterationCount;
	}

	/** Below 0 means endless. */
	public long getDisplayedIterationCount()
	{
		return displayedIterationCount;
	}

	public void setDisplayedIterationCount( long displayedIterationCount )
	{
		this.displayedIterationCount = displayedIterationCount;
	}

	/** Also true when the engine runs another count than the one shown: the loop was saved disabled. */
	public boolean getDisabled()
	{
		// For example, an engine count of 1 and a shown count of 5 read as disabled even after
		// setDisabled(false); to enable the loop, the two counts must also be made equal.
		return disabled || iterationCount != displayedIterationCount;
	}

	public void setDisabled( boolean disabled )
	{
		this.disabled = disabled;
	}

	@Override
	public String toString()
	{
		// Shows the stored count, not the one that getIterationCount returns.
		return String.format( "Loop[%s, %d]", componentId, iterationCount );
	}
}
