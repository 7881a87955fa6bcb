/*
 * Identifies a scenario flow control by id and links the two targets that bound its loop body.
 */
package com.welvitro.load.facade;

/**
 * A flow control of a scenario. The initial target is the last target of the body (the jump back
 * starts there), the final target the first target of the body.
 */
public interface LoadFlowContolItem
{
	String getId();

	LoadTarget getInitialTarget();

	LoadTarget getFinalTarget();
}
