/*
 * Checks LoopDepthResolver's levels. Loops are added by name with two target indexes, orderLoops
 * works out the levels, and the getters read a loop's level and the highest level.
 */
package com.eviware.loadui.ui.view.scenarioTarget;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoopDepthResolverTest
{
	@Test
	public void noLoopsAndUnknownLoopsAreAtLevelZero()
	{
		LoopDepthResolver resolver = new LoopDepthResolver();
		resolver.orderLoops();
		// With nothing added, the highest level is 0, and an unknown name reads 0 instead of
		// failing.
		assertEquals( 0, resolver.getMaxLoopLevel() );
		assertEquals( 0, resolver.getLoopLevel( "none" ) );
	}

	@Test
	public void enclosingAndOverlappingLoopsGoOneLevelOutPerLoopInside()
	{
		LoopDepthResolver resolver = new LoopDepthResolver();
		// added outermost first; loops run back, so start and final index may come in either order
		resolver.addLoop( "outer", 4, 0 );
		resolver.addLoop( "middle", 1, 3 );
		resolver.addLoop( "inner", 2, 2 );
		resolver.addLoop( "apart", 6, 5 );
		resolver.addLoop( "touching", 5, 4 );
		resolver.orderLoops();

		// Taken as ranges: outer 0–4, middle 1–3, inner 2, apart 5–6, touching 4–5. inner and
		// apart stay at 0. touching, which shares index 5 with apart, and middle, which holds
		// inner, reach 1. outer holds middle and reaches 2, the highest level.
		assertEquals( 0, resolver.getLoopLevel( "inner" ) );
		assertEquals( 0, resolver.getLoopLevel( "apart" ) );
		assertEquals( 1, resolver.getLoopLevel( "touching" ) );
		assertEquals( 1, resolver.getLoopLevel( "middle" ) );
		assertEquals( 2, resolver.getLoopLevel( "outer" ) );
		assertEquals( 2, resolver.getMaxLoopLevel() );
	}
}
