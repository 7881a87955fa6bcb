/*
 * Read-only view of a load test assertion's description, owner and failure count.
 */
package com.welvitro.load.facade;

/**
 * An assertion of a load test on one statistic.
 */
public interface LoadAssertion
{
	String getShortDescription();

	AssertionOwner getOwner();

	/** Violations counted in the latest run. */
	long getFailureCount();
}
