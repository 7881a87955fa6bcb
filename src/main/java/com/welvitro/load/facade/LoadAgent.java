/*
 * Identifies an agent by id and exposes the live list of scenarios assigned to it.
 */
package com.welvitro.load.facade;

import java.util.List;

/**
 * An agent of a load test.
 */
public interface LoadAgent
{
	String getId();

	/** Live and mutable: the scenarios assigned to this agent. */
	List<LoadScenario> getScenarios();
}
