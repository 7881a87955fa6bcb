/*
 * Declares a named load agent backed by an engine AgentItem, which exposes the host part of its
 * URL.
 */
package com.welvitro.load.facade.agent;

import com.eviware.loadui.api.model.AgentItem;
import com.welvitro.load.facade.LoadAgent;

/**
 * A live view of one engine agent record.
 */
public interface LoadLocalAgent extends LoadAgent
{
	String getName();

	/** The host of the agent URL, without scheme or port. */
	String getHost();

	AgentItem getAgent();
}
