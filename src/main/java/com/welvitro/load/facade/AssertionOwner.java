/*
 * Immutable value naming what an assertion is attached to by scenario, target and optional step
 * ids. Equality and hashing use only the three ids, so owners that differ only in step label are
 * equal.
 */
package com.welvitro.load.facade;

import java.util.Objects;

/**
 * What an assertion belongs to: the load test (no ids), a scenario, a target or a step of it.
 */
public final class AssertionOwner
{
	private final String scenarioId;
	private final String targetId;
	private final String stepId;
	private final String stepLabel;

	/**
	 * Owner without a step: step id and label stay null, and with both ids null it is the
	 * test-level owner.
	 */
	public AssertionOwner( String scenarioId, String targetId )
	{
		this( scenarioId, targetId, null, null );
	}

	public AssertionOwner( String scenarioId, String targetId, String stepId, String stepLabel )
	{
		this.scenarioId = scenarioId;
		this.targetId = targetId;
		this.stepId = stepId;
		this.stepLabel = stepLabel;
	}

	public String getScenarioId()
	{
		return scenarioId;
	}

	public String getTargetId()
	{
		return targetId;
	}

	public String getStepId()
	{
		return stepId;
	}

	public String getStepLabel()
	{
		return stepLabel;
	}

	@Override
	public boolean equals( Object o )
	{
		if( !( o instanceof AssertionOwner ) )
			return false;
		AssertionOwner other = ( AssertionOwner )o;
		// Objects.equals lets null ids match, so any two all-null, test-level owners are equal.
		return Objects.equals( scenarioId, other.scenarioId ) && Objects.equals( targetId, other.targetId )
				&& Objects.equals( stepId, other.stepId );
	}

	@Override
	public int hashCode()
	{
		return Objects.hash( scenarioId, targetId, stepId );
	}
}
