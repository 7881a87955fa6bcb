/*
 * Declares a cloud agent: a named load agent to which scenarios are added.
 */
package com.welvitro.load.facade.agent;

import com.welvitro.load.facade.LoadAgent;
import com.welvitro.load.facade.LoadScenario;

/**
 * One cloud agent definition of a load test.
 */
public interface LoadCloudAgent extends LoadAgent
{
	String getName();

	void addScenario( LoadScenario scenario );
}
