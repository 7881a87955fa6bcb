/*
 * Names the two load split modes, Relative and Equal.
 */
package com.welvitro.load.facade;

/**
 * How the load of a test is split across its scenarios.
 */
public enum LoadDistributionType
{
	Relative, Equal
}
