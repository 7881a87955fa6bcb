/*
 * Collects loops through addLoop, then orderLoops assigns every level at once into the map the
 * getters read. Loops added after orderLoops have no level until it is called again, and a
 * repeated id shares one map entry, so lookups return the level computed last for it.
 */
package com.eviware.loadui.ui.view.scenarioTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works out how far from the target column each loop of a scenario is drawn. A loop covers the
 * targets between its two indexes (in either order, as loops run back). Loops are taken by span,
 * shortest first (ties in insertion order): a loop sharing no target with an earlier one gets level
 * 0 (next to the targets), otherwise one more than the highest level among those.
 */
public class LoopDepthResolver
{
	private final List<LoopRange> loops = new ArrayList<>();
	private final Map<String, Integer> levels = new HashMap<>();

	public void addLoop( String loopId, int startIndex, int finalIndex )
	{
		// Stores the smaller index as min, so the span and overlap tests never see a reversed
		// range.
		loops.add( new LoopRange( loopId, Math.min( startIndex, finalIndex ), Math.max( startIndex, finalIndex ) ) );
	}

	public void orderLoops()
	{
		List<LoopRange> ordered = new ArrayList<>( loops );
		Collections.sort( ordered, new Comparator<LoopRange>()
		{
			@Override
			public int compare( LoopRange a, LoopRange b )
			{
				// max is never below min, so spans are non-negative and the subtraction compares
				// plain lengths.
				return Integer.compare( a.max - a.min, b.max - b.min );
			}
		} );

		levels.clear();
		for( int i = 0; i < ordered.size(); i++ )
		{
			LoopRange loop = ordered.get( i );
			int level = 0;
			for( int j = 0; j < i; j++ )
			{
				LoopRange earlier = ordered.get( j );
				// Closed intervals overlap when each starts no later than the other ends. Example:
				// B [3,3], A [2,4], C [1,6] are taken in that order; B gets 0, A overlaps B and
				// gets 1, C overlaps both and gets 2.
				if( earlier.min <= loop.max && loop.min <= earlier.max )
					level = Math.max( level, levels.get( earlier.id ) + 1 );
			}
			loop.level = level;
			levels.put( loop.id, level );
		}
	}

	/**
	 * The level of the loop after {@link #orderLoops()}; 0 for an unknown id.
	 */
	public int getLoopLevel( String loopId )
	{
		Integer level = levels.get( loopId );
		return level == null ? 0 : level;
	}

	/**
	 * The highest loop level; 0 without loops.
	 */
	public int getMaxLoopLevel()
	{
		int max = 0;
		for( Integer level : levels.values() )
			max = Math.max( max, level );
		return max;
	}

	private static class LoopRange
	{
		private final String id;
		private final int min;
		private final int max;
		private int level;

		private LoopRange( String id, int min, int max )
		{
			this.id = id;
			this.min = min;
			this.max = max;
		}
	}
}
