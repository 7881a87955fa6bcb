/*
 * Facade over one engine scene as a load test scenario. It exposes the scene, its ordered target
 * chain, flow controls, load profile and scheduler, plus lookups for available targets and run
 * length. The lists come back live, so changes through them alter the scenario directly.
 */
package com.welvitro.load.facade;

import com.eviware.loadui.api.model.SceneItem;

import java.util.List;

/**
 * One scenario of a load test, wrapping one engine scene (scenario id = scene id).
 */
public interface LoadScenario
{
	String getId();

	SceneItem getSceneItem();

	/** The scene label, read live. */
	String getName();

	LoadTestFacade getLoadTestFacade();

	/** Live, ordered and mutable. */
	List<LoadTarget> getLoadTargets();

	/** Live and mutable. */
	List<LoadFlowContolIItem> getFlowContols();

	/** Index by equality (identity), -1 when absent. */
	int getTargetIndex( LoadTarget target );

	void addTarget( LoadTarget target );

	/** One fresh, unbuilt target per test case of the workbench project. */
	List<LoadTarget> getAvailableTargets();

	LoadProfile getLoadProfile();

	void setLoadProfile( LoadProfile profile );

	ScenarioScheduler getScenarioScheduler();

	/** Run length in ms: the schedule's duration when it sets one, else the scene's time limit. */
	long getDuration();

	List<Object> getLoggingItems();
}
