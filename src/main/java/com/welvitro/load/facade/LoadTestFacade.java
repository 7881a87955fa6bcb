/*
 * Declares the view of one load test that the rest of the load module works through.
 * LoadUITestUtils builds one per load-test item and passes it to LoadUITestImpl, which keeps it
 * until release. Callers reach the workbench item, the engine project and the scenarios through
 * it. Scenario ids are the ids of their engine scenes, so a scene id looks up its scenario.
 */
package com.welvitro.load.facade;

import com.eviware.loadui.api.model.AgentItem;
import com.eviware.loadui.api.model.ProjectItem;
import com.eviware.loadui.api.model.SceneItem;
import com.eviware.loadui.api.statistics.model.StatisticPage;
import com.eviware.loadui.api.statistics.store.Execution;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.welvitro.load.facade.agent.LoadCloudAgents;
import com.welvitro.load.facade.agent.LoadLocalAgent;

import java.util.List;

/**
 * One load test: a workbench load-test item over one engine project, whose scenes are the
 * scenarios.
 */
public interface LoadTestFacade
{
	/** The engine project the runs use. */
	ProjectItem getProjectItem();

	/**
	 * LoadUITestUtils.removeScenario sends this as the project id of LoadScenarioDeleteCommand.
	 */
	String getProjectId();

	boolean isMyProject( String projectId );

	/** True for the project id or the id of one of its scenes. */
	boolean isMySceneItem( String id );

	/**
	 * Its scenario list holds the workbench items that LoadUITestUtils matches to scenarios by id.
	 */
	LoadTestModelItem getLoadTestModelItem();

	/** The owning workbench project. */
	WsdlProject getRAProject();

	String getTitle();

	String getTestDescription();

	/** Live, in registration order. */
	LoadScenarioList getScenarios();

	/**
	 * Callers in this module pass scene ids and treat a null result as no such scenario.
	 */
	LoadScenario getScenarioById( String id );

	/** Wraps a scene of the project (read back through the scene importer) and appends it. */
	LoadScenario registerScenario( SceneItem scene );

	/**
	 * Takes a scenario id, which is its scene's id.
	 */
	void unregisterScenario( String scenarioId );

	/**
	 * Creates the first scenario of a load test that has none: its scene with the test's limits,
	 * the scenario, its workbench item and its built scene. Further scenarios go through
	 * LoadScenarioCreateCommand and its licence check.
	 *
	 * @throws IllegalStateException when the test already has a scenario
	 */
	LoadScenario createFirstScenario( String name );

	/** Run length in ms; 0 = none. */
	long getDuration();

	void setDuration( long duration );

	/** Test-case runs per scenario; 0 = none. */
	long getMaxScenarioRun();

	/** Live. */
	List<LoadLocalAgent> getAgents();

	void registerAgent( AgentItem agent );

	LoadCloudAgents getCloudAgents();

	List<MonitoringServer> getMonitoringServers();

	boolean verifyIsUniqueMonitorName( String name, MonitoringMonitor ignored, String typeName, MonitoringServer server );

	boolean isMonitoringServerIPOk( MonitoringServer ignored, String host, boolean showErrors );

	/** Newest first. */
	List<Execution> getExecutions();

	Execution getLastExecution();

	Execution getSelectedExecution();

	/** Posts ExecutionSelectionChangedNotification. */
	void setSelectedExecution( Execution execution );

	StatisticPage getStatisticsPage();

	List<LoadAssertion> getAssertions();

	List<LoadAssertion> getAssertions( AssertionOwner owner );

	boolean hasAssertionFailures();

	boolean isRunning();

	boolean getRunning();

	/** Starts a run of every scenario through the engine's test runner. */
	void startTest();

	/** Stops the running run; test-case runs in flight finish first. */
	void stopTest();

	/** Stops listening to the engine and the workbench. */
	void release();
}
