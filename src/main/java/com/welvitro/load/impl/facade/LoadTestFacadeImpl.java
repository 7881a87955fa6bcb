/*
 * Wraps one engine project as a load test. The constructor builds a scenario per scene, a local
 * agent view per engine agent holding the scenarios assigned to it, and the cloud agent store. It
 * then registers a runner task and workbench listeners, which release() must remove. The run flag
 * is set by startTest and kept in step by onPhase as the shared runner moves through its phases;
 * onPhase also posts the start, stop and completion notifications. Assertions, monitoring servers
 * and executions are read fresh from the engine on each call and wrapped in small views.
 */
package com.welvitro.load.impl.facade;

import com.eviware.loadui.api.assertion.AssertionAddon;
import com.eviware.loadui.api.assertion.AssertionItem;
import com.eviware.loadui.api.events.command.profile.ProfileUpdateCommand;
import com.eviware.loadui.api.events.notify.scenario.LoadScenarioCreatedNotification;
import com.eviware.loadui.api.events.notify.targets.TestCaseRemovedNotification;
import com.eviware.loadui.api.events.notify.targets.TestCasesRemovedNotification;
import com.eviware.loadui.api.events.notify.test.ExecutionSelectionChangedNotification;
import com.eviware.loadui.api.events.notify.test.TestCompletedNotification;
import com.eviware.loadui.api.events.notify.test.TestStartedNotification;
import com.eviware.loadui.api.events.notify.test.TestStoppedNotification;
import com.eviware.loadui.api.execution.Phase;
import com.eviware.loadui.api.execution.TestExecution;
import com.eviware.loadui.api.execution.TestExecutionTask;
import com.eviware.loadui.api.execution.TestRunner;
import com.eviware.loadui.api.model.AgentItem;
import com.eviware.loadui.api.model.CanvasItem;
import com.eviware.loadui.api.model.ComponentItem;
import com.eviware.loadui.api.model.ProjectItem;
import com.eviware.loadui.api.model.SceneItem;
import com.eviware.loadui.api.statistics.StatisticVariable;
import com.eviware.loadui.api.statistics.TestStepStatisticVariable;
import com.eviware.loadui.api.statistics.model.StatisticPage;
import com.eviware.loadui.api.statistics.store.Execution;
import com.eviware.loadui.pro.api.monitoring.Monitor;
import com.eviware.loadui.pro.api.monitoring.ServerAddon;
import com.eviware.loadui.pro.api.monitoring.ServerItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.AssertionOwner;
import com.welvitro.load.facade.LoadAssertion;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadScenarioList;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.MonitoringMonitor;
import com.welvitro.load.facade.MonitoringServer;
import com.welvitro.load.facade.agent.LoadCloudAgents;
import com.welvitro.load.facade.agent.LoadLocalAgent;
import com.welvitro.load.facade.impl.targets.TestCaseLoadTarget;
import com.welvitro.load.support.ExecutionsHelper;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The facade of one load test over its engine project. It posts the run notifications and tells
 * the controllers when test cases used by targets leave the workbench project.
 */
public class LoadTestFacadeImpl implements LoadTestFacade
{
	/** Run length of a test whose scenes carry none, in ms. */
	public static final long DEFAULT_DURATION = 60000L;
	private static final MessageSupport messages = MessageSupport.getMessages( LoadTestFacadeImpl.class );

	private final LoadTestModelItem modelItem;
	private final ProjectItem projectItem;
	private final ExecutionsHelper executionsHelper;
	private final TestRunner testRunner;
	private final ReadyApiEventBus eventBus;
	private final LoadScenarioList scenarios = new LoadScenarioList();
	private final List<LoadLocalAgent> agents = new CopyOnWriteArrayList<>();
	private final LoadCloudAgentsImpl cloudAgents;
	/**
	 * Held in a field so that release() unregisters the very instance the constructor registered.
	 */
	private final TestExecutionTask runTask = this::onPhase;
	/**
	 * Held in a field for the same reason: every add has to be matched by a remove of this same
	 * instance.
	 */
	private final PropertyChangeListener testCaseListener = this::onWorkbenchChange;
	/**
	 * Volatile because the constructor, setDuration and reader threads all touch it; only the
	 * first scene's limits set it and maxScenarioRun.
	 */
	private volatile long duration = DEFAULT_DURATION;
	private volatile long maxScenarioRun;
	private volatile boolean running;
	private volatile Execution selectedExecution;

	public LoadTestFacadeImpl( LoadTestModelItem modelItem, ProjectItem projectItem, ExecutionsHelper executionsHelper,
			TestRunner testRunner, ReadyApiEventBus eventBus )
	{
		this.modelItem = modelItem;
		this.projectItem = projectItem;
		this.executionsHelper = executionsHelper;
		this.testRunner = testRunner;
		this.eventBus = eventBus;
		cloudAgents = new LoadCloudAgentsImpl( projectItem.getId(), eventBus );
		// Only the first scene sets the test limits. Example: a first scene with Time limit 0 and
		// Samples 0 gives a duration of 60000 and a maxScenarioRun of 0.
		for( SceneItem scene : projectItem.getChildren() )
		{
			if( scenarios.isEmpty() )
			{
				duration = scene.getLimit( "Time" ) > 0 ? scene.getLimit( "Time" ) : DEFAULT_DURATION;
				maxScenarioRun = scene.getLimit( "Samples" );
			}
			registerScenario( scene );
		}
		for( AgentItem agent : projectItem.getLoadUIAgentList() )
		{
			LoadLocalAgent localAgent = new LoadLocalAgentImpl( agent );
			// A scenario joins an agent's list when the engine reports that agent, matched by id,
			// as assigned to the scenario's scene.
			for( LoadScenario scenario : scenarios )
				for( AgentItem assigned : projectItem.getAgentsAssignedTo( scenario.getSceneItem() ) )
					if( assigned.getId().equals( agent.getId() ) )
						localAgent.getScenarios().add( scenario );
			agents.add( localAgent );
		}
		// Picks up a run that is already in progress when the facade is made, since its PRE_START
		// phase has already passed.
		running = testRunner.getExecution( projectItem ) != null;
		testRunner.registerTask( runTask, Phase.PRE_START, Phase.START, Phase.POST_STOP );
		WsdlProject project = getRAProject();
		// Without a workbench project no listeners are added, and test case removals are never
		// reported.
		if( project != null )
		{
			project.addPropertyChangeListener( testCaseListener );
			// Suites get the listener too, so that test case removals inside them reach
			// onWorkbenchChange.
			for( WsdlTestSuite suite : project.getTestSuiteList() )
				suite.addPropertyChangeListener( testCaseListener );
		}
	}

	@Override
	public void release()
	{
		// Until this is called, the shared runner keeps calling onPhase and the workbench keeps
		// calling onWorkbenchChange on this facade.
		testRunner.unregisterTask( runTask, Phase.PRE_START, Phase.START, Phase.POST_STOP );
		WsdlProject project = getRAProject();
		if( project != null )
		{
			project.removePropertyChangeListener( testCaseListener );
			for( WsdlTestSuite suite : project.getTestSuiteList() )
				suite.removePropertyChangeListener( testCaseListener );
		}
	}

	@Override
	public ProjectItem getProjectItem()
	{
		return projectItem;
	}

	@Override
	public String getProjectId()
	{
		return projectItem.getId();
	}

	@Override
	public boolean isMyProject( String projectId )
	{
		return getProjectId().equals( projectId );
	}

	@Override
	public boolean isMySceneItem( String id )
	{
		// The project's own id also counts as one of its scene items.
		return isMyProject( id ) || getScenarioById( id ) != null;
	}

	@Override
	public LoadTestModelItem getLoadTestModelItem()
	{
		return modelItem;
	}

	@Override
	public WsdlProject getRAProject()
	{
		return modelItem.getProject();
	}

	@Override
	public String getTitle()
	{
		return modelItem.getName();
	}

	@Override
	public String getTestDescription()
	{
		StringBuilder text = new StringBuilder();
		for( LoadScenario scenario : scenarios )
		{
			// Joins one description per scenario with "; ", placing no separator before the first.
			text.append( text.length() == 0 ? "" : "; " ).append( messages.get( "LoadTestFacade.ScenarioDescription",
					scenario.getLoadProfile().getType().getName(), scenario.getLoadTargets().size(),
					scenario.getFlowContols().size() ) );
		}
		return messages.get( "LoadTestFacade.TestDescription", scenarios.size(), text );
	}

	@Override
	public LoadScenarioList getScenarios()
	{
		return scenarios;
	}

	@Override
	public LoadScenario getScenarioById( String id )
	{
		for( LoadScenario scenario : scenarios )
			if( scenario.getId().equals( id ) )
				return scenario;
		return null;
	}

	@Override
	public LoadScenario registerScenario( SceneItem scene )
	{
		// There is no duplicate check: registering the same scene twice adds two scenarios with
		// one id, and getScenarioById then finds the first.
		LoadScenario scenario = new LoadScenarioImpl( this, scene );
		scenarios.add( scenario );
		return scenario;
	}

	@Override
	public void unregisterScenario( String scenarioId )
	{
		// An unknown id is ignored; a known scenario is also taken out of every local agent's
		// list.
		LoadScenario scenario = getScenarioById( scenarioId );
		if( scenario == null )
			return;
		scenarios.remove( scenario );
		for( LoadLocalAgent agent : agents )
			agent.getScenarios().remove( scenario );
	}

	@Override
	public synchronized LoadScenario createFirstScenario( String name )
	{
		// Synchronized together with this check, so two concurrent calls cannot both find the list
		// empty.
		if( !scenarios.isEmpty() )
			throw new IllegalStateException( messages.get( "LoadTestFacade.HasScenario", getTitle() ) );
		SceneItem scene = projectItem.createScene( name );
		// The new scene takes the test's current duration and max run as its limits.
		scene.setLimit( "Time", duration );
		scene.setLimit( "Samples", maxScenarioRun );
		LoadScenario scenario = registerScenario( scene );
		modelItem.addScenarioModelItem( scene.getId(), name );
		// The test's controller builds the scene for the new scenario's profile.
		eventBus.post( new ProfileUpdateCommand( scene.getId(), scenario.getLoadProfile() ) );
		// Sent after the profile command, so the created notification is queued only once the
		// command has been posted.
		eventBus.postAsync( new LoadScenarioCreatedNotification( getProjectId(), scene.getId() ) );
		return scenario;
	}

	@Override
	public long getDuration()
	{
		return duration;
	}

	@Override
	public void setDuration( long duration )
	{
		// Changes only the test value; the limits of existing scenes are left as they are.
		this.duration = duration;
	}

	@Override
	public long getMaxScenarioRun()
	{
		return maxScenarioRun;
	}

	@Override
	public List<LoadLocalAgent> getAgents()
	{
		return agents;
	}

	@Override
	public void registerAgent( AgentItem agent )
	{
		agents.add( new LoadLocalAgentImpl( agent ) );
	}

	@Override
	public LoadCloudAgents getCloudAgents()
	{
		return cloudAgents;
	}

	@Override
	public List<MonitoringServer> getMonitoringServers()
	{
		List<MonitoringServer> servers = new ArrayList<>();
		// Each call wraps the servers anew. Server equality compares the wrapped item by identity,
		// so wrappers from separate calls still compare equal.
		for( ServerItem server : projectItem.getAddon( ServerAddon.class ).getServers() )
			servers.add( new Server( server ) );
		return servers;
	}

	@Override
	public boolean verifyIsUniqueMonitorName( String name, MonitoringMonitor ignored, String typeName,
			MonitoringServer server )
	{
		// With no server there is nothing to clash with, so any name is unique.
		if( server == null )
			return true;
		for( MonitoringMonitor monitor : server.getMonitors() )
			if( !monitor.equals( ignored ) && monitor.getName() != null && monitor.getName().equals( name ) )
				return false;
		return true;
	}

	@Override
	public boolean isMonitoringServerIPOk( MonitoringServer ignored, String host, boolean showErrors )
	{
		String error = null;
		// The host is trimmed and compared case-insensitively with every other server's host; if
		// several match, the last match's message is the one kept. Errors are shown only when
		// showErrors is set, but the result reflects them either way.
		if( host == null || host.trim().isEmpty() )
			error = messages.get( "LoadTestFacade.EmptyHost" );
		else
		{
			for( MonitoringServer server : getMonitoringServers() )
				if( !server.equals( ignored ) && host.trim().equalsIgnoreCase( server.getHost() ) )
					error = messages.get( "LoadTestFacade.HostInUse", host.trim(), server.getName() );
		}
		if( error != null && showErrors )
			UISupport.showErrorMessage( error );
		return error == null;
	}

	@Override
	public List<Execution> getExecutions()
	{
		return executionsHelper.getSortedExecutions( projectItem );
	}

	@Override
	public Execution getLastExecution()
	{
		// Takes the first entry of the helper's sorted list, or null when there are no executions.
		List<Execution> executions = getExecutions();
		return executions.isEmpty() ? null : executions.get( 0 );
	}

	@Override
	public Execution getSelectedExecution()
	{
		return selectedExecution;
	}

	@Override
	public void setSelectedExecution( Execution execution )
	{
		// The selection is stored before the notification, so listeners reading
		// getSelectedExecution see the new value.
		selectedExecution = execution;
		eventBus.post( new ExecutionSelectionChangedNotification( this ) );
	}

	@Override
	public StatisticPage getStatisticsPage()
	{
		return projectItem.getStatisticsPage();
	}

	@Override
	public List<LoadAssertion> getAssertions()
	{
		List<LoadAssertion> result = new ArrayList<>();
		// Project-level assertions come first, then each scene's assertions in scenario order; the
		// list is rebuilt on every call.
		addAssertions( projectItem, result );
		for( LoadScenario scenario : scenarios )
			addAssertions( scenario.getSceneItem(), result );
		return result;
	}

	private void addAssertions( CanvasItem canvas, List<LoadAssertion> result )
	{
		for( AssertionItem item : canvas.getAddon( AssertionAddon.class ).getAssertions() )
			result.add( new Assertion( item, ownerOf( canvas, item ) ) );
	}

	/** What the assertion watches: the project, a scene, a runner or a test step of a runner. */
	private AssertionOwner ownerOf( CanvasItem canvas, AssertionItem item )
	{
		// Owner resolution: an assertion not held by a component belongs to its canvas, with a
		// scenario id only for scenes. A component-held assertion belongs to the component's
		// canvas and the component. When its statistic variable is per test step, the step is
		// looked up by label in that component's test case target.
		String scenarioId = canvas instanceof SceneItem ? canvas.getId() : null;
		if( !( item.getDefinition().getHolder() instanceof ComponentItem ) )
			return new AssertionOwner( scenarioId, null );
		ComponentItem component = ( ComponentItem )item.getDefinition().getHolder();
		// This is reset to the component's own canvas id, which for a component on the project
		// canvas is the project id.
		scenarioId = component.getCanvas().getId();
		StatisticVariable variable = component.getStatisticVariable( item.getDefinition().getVariableName() );
		if( !( variable instanceof TestStepStatisticVariable ) )
			return new AssertionOwner( scenarioId, component.getId() );
		String stepLabel = ( ( TestStepStatisticVariable )variable ).getTestStepLabel();
		LoadScenario scenario = getScenarioById( scenarioId );
		for( LoadTarget target : scenario == null ? new ArrayList<LoadTarget>() : scenario.getLoadTargets() )
		{
			// A target matches when its id equals the component id and it is a test case target;
			// the first step whose label matches gives the step id.
			WsdlTestCase testCase = target.getId().equals( component.getId() ) && target instanceof TestCaseLoadTarget
					? ( ( TestCaseLoadTarget )target ).getTestCase() : null;
			if( testCase != null )
				for( TestStep step : testCase.getTestStepList() )
					if( step.getLabel().equals( stepLabel ) )
						return new AssertionOwner( scenarioId, component.getId(), step.getId(), stepLabel );
		}
		// When no step matches, the label is kept and the step id is null.
		return new AssertionOwner( scenarioId, component.getId(), null, stepLabel );
	}

	@Override
	public List<LoadAssertion> getAssertions( AssertionOwner owner )
	{
		List<LoadAssertion> result = new ArrayList<>();
		// Relies on AssertionOwner equality and rebuilds every assertion on each call.
		for( LoadAssertion assertion : getAssertions() )
			if( assertion.getOwner().equals( owner ) )
				result.add( assertion );
		return result;
	}

	@Override
	public boolean hasAssertionFailures()
	{
		for( LoadAssertion assertion : getAssertions() )
			if( assertion.getFailureCount() > 0 )
				return true;
		return false;
	}

	@Override
	public boolean isRunning()
	{
		return running;
	}

	@Override
	public boolean getRunning()
	{
		return running;
	}

	@Override
	public synchronized void startTest()
	{
		// A second call while running does nothing. The flag is set before enqueueing so a
		// concurrent call returns early, and it is reset on failure before the exception is
		// rethrown.
		if( running )
			return;
		running = true;
		try
		{
			testRunner.enqueueExecution( projectItem );
		}
		catch( RuntimeException e )
		{
			running = false;
			throw e;
		}
	}

	@Override
	public void stopTest()
	{
		// Does nothing when the project has no execution; running is cleared later, when the
		// POST_STOP phase arrives.
		TestExecution execution = testRunner.getExecution( projectItem );
		if( execution != null )
			execution.complete();
	}

	/** Follows the runs of this project and posts their notifications. */
	private void onPhase( TestExecution execution, Phase phase )
	{
		CanvasItem canvas = execution.getCanvas();
		// The runner is shared, so this task sees runs of every project; runs of other projects
		// are ignored by an identity check.
		if( canvas.getProject() != projectItem )
			return;
		switch( phase )
		{
		case PRE_START :
			// Also marks runs that were not started through startTest, such as those started
			// elsewhere on the runner.
			running = true;
			break;
		case START :
			eventBus.postAsync( new TestStartedNotification( canvas ) );
			break;
		case POST_STOP :
			running = false;
			eventBus.postAsync( new TestStoppedNotification( canvas ) );
			eventBus.postAsync( new TestCompletedNotification( getProjectId() ) );
			break;
		default :
			break;
		}
	}

	/**
	 * A test case removed from a suite (or a whole suite) ends the targets using it: one
	 * TestCaseRemovedNotification per scenario using it, then TestCasesRemovedNotification.
	 */
	private void onWorkbenchChange( PropertyChangeEvent event )
	{
		List<WsdlTestCase> removed = new ArrayList<>();
		// A newly added suite gets the listener, so removals of its test cases are seen later.
		if( event.getNewValue() instanceof WsdlTestSuite )
			( ( WsdlTestSuite )event.getNewValue() ).addPropertyChangeListener( testCaseListener );
		// A suite removal shows up as an old suite with a null new value; the listener is dropped
		// and all of the suite's test cases count as removed.
		if( event.getOldValue() instanceof WsdlTestSuite && event.getNewValue() == null )
		{
			( ( WsdlTestSuite )event.getOldValue() ).removePropertyChangeListener( testCaseListener );
			removed.addAll( ( ( WsdlTestSuite )event.getOldValue() ).getTestCaseList() );
		}
		if( event.getOldValue() instanceof WsdlTestCase && event.getNewValue() == null )
			removed.add( ( WsdlTestCase )event.getOldValue() );
		// For each removed test case and scenario, the break sends at most one
		// TestCaseRemovedNotification, even when several targets use that test case. The summary
		// notification is sent once, and only if some target used a removed test case.
		boolean used = false;
		for( WsdlTestCase testCase : removed )
		{
			for( LoadScenario scenario : scenarios )
			{
				for( LoadTarget target : scenario.getLoadTargets() )
				{
					if( target instanceof TestCaseLoadTarget && ( ( TestCaseLoadTarget )target ).getTestCase() != null
							&& ( ( TestCaseLoadTarget )target ).getTestCase().getId().equals( testCase.getId() ) )
					{
						used = true;
						eventBus.post( new TestCaseRemovedNotification( scenario.getId(), testCase ) );
						break;
					}
				}
			}
		}
		if( used )
			eventBus.post( new TestCasesRemovedNotification( projectItem ) );
	}

	/**
	 * Monitoring server view over an engine server item, with equality by identity of the wrapped
	 * item.
	 */
	private static final class Server implements MonitoringServer
	{
		private final ServerItem server;

		Server( ServerItem server )
		{
			this.server = server;
		}

		@Override
		public String getId()
		{
			return server.getId();
		}

		@Override
		public String getName()
		{
			return server.getLabel();
		}

		@Override
		public String getHost()
		{
			return server.getHost();
		}

		@Override
		public List<MonitoringMonitor> getMonitors()
		{
			List<MonitoringMonitor> monitors = new ArrayList<>();
			for( Monitor monitor : server.getMonitors() )
				monitors.add( new MonitorView( monitor ) );
			return monitors;
		}

		@Override
		public boolean equals( Object o )
		{
			return o instanceof Server && ( ( Server )o ).server == server;
		}

		@Override
		public int hashCode()
		{
			return server.hashCode();
		}

		@Override
		public String toString()
		{
			return getName();
		}
	}

	/**
	 * Monitor view with equality by identity of the wrapped monitor, which the unique-name check
	 * relies on.
	 */
	private static final class MonitorView implements MonitoringMonitor
	{
		private final Monitor monitor;

		MonitorView( Monitor monitor )
		{
			this.monitor = monitor;
		}

		@Override
		public String getName()
		{
			return monitor.getName();
		}

		@Override
		public Monitor getMonitor()
		{
			return monitor;
		}

		@Override
		public boolean equals( Object o )
		{
			return o instanceof MonitorView && ( ( MonitorView )o ).monitor == monitor;
		}

		@Override
		public int hashCode()
		{
			return monitor.hashCode();
		}

		@Override
		public String toString()
		{
			return getName();
		}
	}

	/**
	 * Assertion view whose failure count is read live from the engine item on every call, while
	 * its owner is fixed when it is built.
	 */
	private static final class Assertion implements LoadAssertion
	{
		private final AssertionItem item;
		private final AssertionOwner owner;

		Assertion( AssertionItem item, AssertionOwner owner )
		{
			this.item = item;
			this.owner = owner;
		}

		@Override
		public String getShortDescription()
		{
			return item.toString();
		}

		@Override
		public AssertionOwner getOwner()
		{
			return owner;
		}

		@Override
		public long getFailureCount()
		{
			return item.getFailureCount();
		}
	}
}
