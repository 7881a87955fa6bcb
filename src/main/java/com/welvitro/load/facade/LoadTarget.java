/*
 * Read-only view of one scenario step: its engine component id, type and label.
 */
package com.welvitro.load.facade;

/**
 * One step of a scenario's chain, mirrored by one engine component. Targets are equal by identity:
 * new targets all carry the id "" until their scene is built.
 */
public interface LoadTarget
{
	/** The engine component id; "" until built. */
	String getId();

	String getType();

	String getLabel();
}
