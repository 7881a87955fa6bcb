/*
 * Declares access to a load test's cloud agent list, a way to create and list a new agent, and its
 * credential store.
 */
package com.welvitro.load.facade.agent;

import com.welvitro.load.facade.agent.credentials.LoadCloudCredentials;

import java.util.List;

/**
 * The cloud agents of a load test and its stored cloud credentials.
 */
public interface LoadCloudAgents
{
	List<LoadCloudAgent> getAgentList();

	/** A new agent with a fresh id, already listed. */
	LoadCloudAgent createCloudAgentForAmazonProvider();

	LoadCloudCredentials getCredentials();
}
