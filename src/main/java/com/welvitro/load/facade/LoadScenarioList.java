/*
 * Copy-on-write scenario list, so each iteration sees a snapshot; getSize is an alias of size.
 */
package com.welvitro.load.facade;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The scenarios of a load test; safe to read while bus handlers change it.
 */
public class LoadScenarioList extends CopyOnWriteArrayList<LoadScenario>
{
	public int getSize()
	{
		return size();
	}
}
