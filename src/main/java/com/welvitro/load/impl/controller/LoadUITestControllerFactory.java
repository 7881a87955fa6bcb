/*
 * Declares the factory that makes one LoadUITestController for a given LoadUITest.
 */
package com.welvitro.load.impl.controller;

import com.welvitro.load.LoadUITest;

/**
 * Guice assisted-inject factory: one controller per load test.
 */
public interface LoadUITestControllerFactory
{
	LoadUITestController create( LoadUITest loadUITest );
}
