/*
 * Builds and caches one LoadUITestImpl per load-test item id, wiring together the engine project
 * from ProjectStore, a LoadTestFacadeImpl and a controller. At startup it builds the tests of
 * every open project and of projects opened later. Its other methods map between scenarios and
 * workbench scenario items, create and remove load tests and scenarios, and release tests. The
 * cache is guarded by this object's lock, while the release work in removeLoadTest runs outside
 * the lock.
 */
package com.welvitro.load.impl;

import com.eviware.loadui.api.events.command.scenario.LoadScenarioDeleteCommand;
import com.eviware.loadui.api.execution.TestRunner;
import com.eviware.loadui.api.model.ProjectItem;
import com.eviware.loadui.api.model.SceneItem;
import com.eviware.loadui.impl.model.ProjectStore;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.load.LoadTestScenarioModelItem;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.welvitro.load.LoadUITest;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.impl.controller.LoadUITestControllerFactory;
import com.welvitro.load.impl.facade.LoadTestFacadeImpl;
import com.welvitro.load.support.ExecutionsHelper;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.swing.SwingUtilities;

/**
 * Hands out the one {@link LoadUITest} of each load-test item, building it (engine project, facade,
 * controller) on first use.
 */
@Singleton
public class LoadUITestUtils
{
	/**
	 * Keyed by the load-test item id; it is read and written only under this object's lock.
	 */
	private final Map<String, LoadUITestImpl> tests = new HashMap<>();
	private final ExecutionsHelper executionsHelper;
	private final Provider<TestRunner> testRunner;
	private final LoadUITestControllerFactory controllerFactory;

	@Inject
	public LoadUITestUtils( ExecutionsHelper executionsHelper, Provider<TestRunner> testRunner,
			LoadUITestControllerFactory controllerFactory )
	{
		this.executionsHelper = executionsHelper;
		this.testRunner = testRunner;
		this.controllerFactory = controllerFactory;
	}

	/**
	 * Builds the load tests of the open projects and of projects opened later, so that every load
	 * test follows the removal of its test cases, also one whose editor was never opened. A project
	 * being opened is added before its engine projects are read, hence the later build.
	 */
	@PostConstruct
	public void buildLoadTests()
	{
		WorkspaceImpl workspace = ApplicationEnvironment.getWorkspace();
		// The event's new value need not be a project; the instanceof check in buildLoadTests
		// filters such values out.
		workspace.addPropertyChangeListener( WorkspaceImpl.PROJECTS_PROPERTY,
				e -> SwingUtilities.invokeLater( () -> buildLoadTests( e.getNewValue() ) ) );
		for( WsdlProject project : workspace.getProjectList() )
			buildLoadTests( project );
	}

	private void buildLoadTests( Object project )
	{
		if( project instanceof WsdlProject )
			for( LoadTestModelItem item : ( ( WsdlProject )project ).getLoadUITestList() )
				asLoadUITest( item );
	}

	private static ReadyApiEventBus eventBus()
	{
		return EventBus.getEventBus();
	}

	public synchronized LoadUITest asLoadUITest( LoadTestModelItem item )
	{
		LoadUITestImpl test = tests.get( item.getId() );
		if( test != null )
			return test;
		// Reuses the engine project stored under the item's engine project id, or creates it.
		ProjectItem projectItem = ProjectStore.getOrCreate( item.getConfig().getLoaduiProject().getId() );
		LoadTestFacade facade = new LoadTestFacadeImpl( item, projectItem, executionsHelper, testRunner.get(),
				eventBus() );
		test = new LoadUITestImpl( item, facade, eventBus() );
		// The test is cached before the controller is made, so a nested call for the same item on
		// this thread gets this test instead of building a second one, because the lock is
		// reentrant.
		tests.put( item.getId(), test );
		// The scene loop below runs after the controller is set. It also adds an item for a scene
		// that has no scenario, because modelItemByScenario returns null for a null scenario.
		test.setController( controllerFactory.create( test ) );
		// Scenes without a workbench item (e.g. of a cloned test) get one.
		for( SceneItem scene : projectItem.getChildren() )
			if( modelItemByScenario( facade, facade.getScenarioById( scene.getId() ) ) == null )
				item.addScenarioModelItem( scene.getId(), scene.getLabel() );
		return test;
	}

	/** Null when the item's test was not built yet; never builds. */
	public synchronized LoadUITest getCachedLoadUITest( LoadTestModelItem item )
	{
		return tests.get( item.getId() );
	}

	/**
	 * Creates a load test named {@code name} in the project, with one scenario named
	 * {@code scenarioName} (through {@link LoadTestFacade#createFirstScenario(String)}).
	 */
	public LoadUITestPro createLoadTest( WsdlProject project, String name, String scenarioName )
	{
		LoadUITestPro item = project.addNewLoadUITest( name );
		// Builds the new item's test at once, so its first scenario exists before the item is
		// returned.
		asLoadUITest( item ).getLoadTestFacade().createFirstScenario( scenarioName );
		return item;
	}

	/** The scenario of the item (by id, else by name), or null. */
	public LoadScenario scenarioByModelItem( LoadTestScenarioModelItem scenarioItem )
	{
		// Builds the parent's test if needed, so this lookup can create a facade.
		LoadTestFacade facade = asLoadUITest( ( LoadTestModelItem )scenarioItem.getParent() ).getLoadTestFacade();
		LoadScenario scenario = facade.getScenarioById( scenarioItem.getId() );
		if( scenario != null )
			return scenario;
		// Falls back to the first scenario, in registration order, that has the item's name.
		for( LoadScenario candidate : facade.getScenarios() )
			if( candidate.getName().equals( scenarioItem.getName() ) )
				return candidate;
		return null;
	}

	/** The workbench item of the scenario, or null. */
	public LoadTestScenarioModelItem modelItemByScenario( LoadTestFacade facade, LoadScenario scenario )
	{
		// Matches by id; a null scenario or an empty list gives null.
		for( LoadTestScenarioModelItem item : facade.getLoadTestModelItem().getScenarioList() )
			if( scenario != null && item.getId().equals( scenario.getId() ) )
				return item;
		return null;
	}

	/**
	 * Deletes the scenario through LoadScenarioDeleteCommand (handled before this returns), then its
	 * workbench item. False for an unknown id.
	 */
	public boolean removeScenario( LoadTestFacade facade, String scenarioId )
	{
		LoadScenario scenario = facade.getScenarioById( scenarioId );
		if( scenario == null )
			return false;
		// The item is found before the delete is posted, and it is removed only after the delete.
		LoadTestScenarioModelItem item = modelItemByScenario( facade, scenario );
		eventBus().post( new LoadScenarioDeleteCommand( facade.getProjectId(), scenarioId ) );
		if( item != null )
			facade.getLoadTestModelItem().removeScenarioModelItem( item );
		return true;
	}

	/** Releases every built test's controller and facade (their window is closing). */
	public synchronized void releaseAll()
	{
		// Runs under the lock, so no test is built or looked up while the cache is emptied.
		for( LoadUITestImpl test : tests.values() )
			test.release();
		tests.clear();
	}

	/** Releases the test's controller and facade, and removes the item and its engine project. */
	public void removeLoadTest( LoadTestModelItem item )
	{
		LoadUITestImpl test;
		// Only the map removal holds the lock; releasing the test and removing the item and the
		// engine project run outside it.
		synchronized( this )
		{
			test = tests.remove( item.getId() );
		}
		if( test != null )
			test.release();
		WsdlProject project = item.getProject();
		// The contains check keeps a second removal from reaching the project.
		if( project != null && project.getLoadUITestList().contains( item ) )
			project.removeLoadUITest( item );
		// The engine project is removed even when the test was never built.
		ProjectStore.remove( item.getConfig().getLoaduiProject().getId() );
	}
}
