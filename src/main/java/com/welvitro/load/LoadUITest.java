/*
 * Exposes one load test to the load module through its LoadTestFacade, which is its only member.
 */
package com.welvitro.load;

import com.welvitro.load.facade.LoadTestFacade;

/**
 * One load test as the load module works with it: its facade, and the controller applying the
 * bus commands to it.
 */
public interface LoadUITest
{
	LoadTestFacade getLoadTestFacade();
}
