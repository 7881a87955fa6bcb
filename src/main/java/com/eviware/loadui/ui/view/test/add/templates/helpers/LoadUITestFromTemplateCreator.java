/*
 * Keeps a record of what it has made so a repeated step can undo it: the assertions added, whether
 * the chart group exists, and the id of the created monitoring server. The facade that the first
 * configureTarget stores in the shared context is the sign that the test exists, and every other
 * step checks for it first. Changes go partly straight to facade objects and partly as commands
 * posted on the global event bus. Everything works on the first scenario only.
 */
package com.eviware.loadui.ui.view.test.add.templates.helpers;

import com.eviware.loadui.api.assertion.AssertionAddon;
import com.eviware.loadui.api.assertion.AssertionCreationWrapper;
import com.eviware.loadui.api.assertion.AssertionItem;
import com.eviware.loadui.api.events.command.monitors.MonitoringServerCreateCommand;
import com.eviware.loadui.api.events.command.monitors.MonitoringServerDeleteCommand;
import com.eviware.loadui.api.events.command.profile.ProfileUpdateCommand;
import com.eviware.loadui.api.events.command.project.ProjectPropertyUpdateCommand;
import com.eviware.loadui.api.events.command.targets.AddTargetToScenarioCommand;
import com.eviware.loadui.api.model.ProjectItem;
import com.eviware.loadui.ui.actions.assertions.AddLoadUIAssertionAction;
import com.eviware.loadui.api.statistics.model.ChartGroup;
import com.eviware.loadui.util.BeanInjector;
import com.eviware.loadui.util.LoadUIComponents;
import com.eviware.loadui.util.statistics.StatisticItem;
import com.eviware.loadui.util.statistics.StatisticUtils;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.load.facade.AbstractMonitorCredentials;
import com.welvitro.load.facade.LoadProfile;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.MonitoringServer;
import com.welvitro.load.facade.impl.targets.TestCaseLoadTarget;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.loadui.view.inspectors.LoadTestInspector;
import com.welvitro.loadui.view.test.add.creators.LoadUIManualCreator;
import com.welvitro.ready.core.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds a load test from a template step by step: the first target creates the test (one
 * scenario with the template's profile, duration, distribution and stop on failure), then rate,
 * SLA assertions, statistics and a server monitor are applied through the facade. Repeated calls
 * replace what an earlier call of the same kind made. Every step but the first answers false while
 * no test exists.
 */
public class LoadUITestFromTemplateCreator
{
	private static final MessageSupport messages = MessageSupport.getMessages( LoadUITestFromTemplateCreator.class );
	/**
	 * Project property that receives the template's load distribution type.
	 */
	static final String LOAD_DISTRIBUTION_PROPERTY = "loadDistributionType";
	/**
	 * Limit key under which the template duration is set on the scenario's scene item.
	 */
	static final String TIME_LIMIT = "Time";

	private final LoadUICreatorTemplate template;
	private final TestCreatorContext context;
	/**
	 * Assertions made by the last configureAssertions call, removed by the next one.
	 */
	private final List<AssertionItem> createdAssertions = new ArrayList<AssertionItem>();
	/**
	 * Set by the first configureStatistics call made while a test exists; later calls then do
	 * nothing.
	 */
	private boolean statisticsConfigured;
	/**
	 * Id of the server found after the last create, or null. A non-null id is deleted on the next
	 * configureMonitor.
	 */
	private String createdServerId;

	public LoadUITestFromTemplateCreator( LoadUICreatorTemplate template, TestCreatorContext context )
	{
		this.template = template;
		this.context = context;
	}

	private LoadTestFacade facade()
	{
		return context.getLoadTestFacade();
	}

	private LoadScenario scenario()
	{
		return facade().getScenarios().get( 0 );
	}

	/**
	 * The first call creates the load test (its name made unique in the project) targeting the test
	 * case; later calls make the test case the only target.
	 */
	public boolean configureTarget( WsdlTestCase testCase, String name )
	{
		// A null test case fails before anything is created or changed.
		if( testCase == null )
			return false;
		if( facade() == null )
		{
			// The name matters only on the first call: a blank one fails, and any other is
			// trimmed.
			if( name == null || name.trim().isEmpty() )
				return false;
			createLoadTest( testCase, name.trim() );
		}
		LoadScenario scenario = scenario();
		// Clearing first means the posted command leaves the test case as the only target, so a
		// repeated call swaps it.
		scenario.getLoadTargets().clear();
		EventBus.getEventBus().post( new AddTargetToScenarioCommand( facade().getProjectId(), scenario,
				new TestCaseLoadTarget( testCase, scenario.getId(), "" ) ) );
		return true;
	}

	private void createLoadTest( WsdlTestCase testCase, String name )
	{
		String uniqueName = name;
		// The name changes only when it is taken, through uniqueLoadTestName.
		if( LoadUIManualCreator.isLoadTestNameTaken( testCase.getProject(), name ) )
			uniqueName = LoadUIManualCreator.uniqueLoadTestName( testCase.getProject(), name );
		LoadUITestUtils utils = BeanInjector.getBean( LoadUITestUtils.class );
		LoadUITestPro item = utils.createLoadTest( testCase.getProject(), uniqueName,
				messages.get( "LoadUITestFromTemplateCreator.ScenarioName" ) );
		LoadTestFacade facade = utils.asLoadUITest( item ).getLoadTestFacade();
		// The context is filled before the scenario is set up, so facade() is non-null from here
		// on and for later steps.
		context.setProject( testCase.getProject() );
		context.setLoadTestModelItem( item );
		context.setLoadTestFacade( facade );

		LoadScenario scenario = facade.getScenarios().get( 0 );
		LoadProfile profile = template.getLoadProfileType().createLoadProfile( scenario );
		profile.setValue( LoadUIComponents.LOAD_PROPERTY, template.getVus() );
		if( template.getRampTime() > 0 )
			profile.setValue( LoadProfile.RAMP_TIME, Math.max( 1L, template.getRampTime() / 1000L ) );
		scenario.setLoadProfile( profile );
		facade.setDuration( template.getDuration() );
		// The duration goes to the facade and also becomes the scene item's time limit.
		scenario.getSceneItem().setLimit( TIME_LIMIT, template.getDuration() );
		EventBus.getEventBus().post( new ProjectPropertyUpdateCommand( facade.getProjectItem(), LOAD_DISTRIBUTION_PROPERTY,
				template.getLoadDistributionType() ) );
		EventBus.getEventBus().post( new ProjectPropertyUpdateCommand( facade.getProjectItem(),
				LoadTestInspector.STOP_ON_FAILURE_PROPERTY, template.isStopOnFailure() ) );
		// The profile, now holding load and ramp, is published last.
		EventBus.getEventBus().post( new ProfileUpdateCommand( scenario.getId(), profile ) );
	}

	/**
	 * Sets the virtual users (or rate) of the profile and of the template.
	 */
	public boolean configureRate( long rate )
	{
		if( facade() == null )
			return false;
		// Template and profile get the same rate, so both agree after the call.
		template.setVus( rate );
		LoadProfile profile = scenario().getLoadProfile();
		profile.setValue( LoadUIComponents.LOAD_PROPERTY, rate );
		EventBus.getEventBus().post( new ProfileUpdateCommand( scenario().getId(), profile ) );
		return true;
	}

	/**
	 * One test-level assertion per info on the project's statistic of that type.
	 */
	public boolean configureAssertions( List<AssertionInfo> assertionsInfo )
	{
		if( facade() == null )
			return false;
		ProjectItem project = facade().getProjectItem();
		AssertionAddon addon = project.getAddon( AssertionAddon.class );
		// Earlier assertions are removed first, so repeated calls replace rather than add.
		for( AssertionItem old : createdAssertions )
			addon.removeAssertion( old );
		createdAssertions.clear();
		AddLoadUIAssertionAction addAssertion = BeanInjector.getBean( AddLoadUIAssertionAction.class );
		for( AssertionInfo info : assertionsInfo )
		{
			StatisticUtils.StatisticType type = info.getType();
			addAssertion.perform( facade().getLoadTestModelItem(), new AssertionCreationWrapper( project, project,
					type.getVariableName(), type.getStatisticName(), StatisticUtils.MAIN_SOURCE, info.getMinValue(),
					info.getMaxValue(), statisticLabel( type ) ) );
			List<AssertionItem> assertions = addon.getAssertions();
			// The newest entry of the addon's list is recorded as the one just made, so the next
			// call can remove it.
			createdAssertions.add( assertions.get( assertions.size() - 1 ) );
		}
		return true;
	}

	/**
	 * A chart group of the template's statistics on the project (once); their names go into the
	 * context, as do the template's monitor statistics.
	 */
	public boolean configureStatistics()
	{
		if( facade() == null )
			return false;
		// A repeated call answers true without changing the group or the context.
		if( statisticsConfigured )
			return true;
		statisticsConfigured = true;
		ProjectItem project = facade().getProjectItem();
		List<StatisticItem> items = new ArrayList<StatisticItem>();
		for( StatisticUtils.StatisticType type : template.getStatistics() )
		{
			items.add( new StatisticItem( type.getVariableName(), type.getStatisticName(), StatisticUtils.MAIN_SOURCE, project ) );
			// The context gets the message label, not the variable name.
			context.addStatistic( statisticLabel( type ) );
		}
		// With no template statistics no group is made, yet the flag is still set.
		if( !items.isEmpty() )
		{
			ChartGroup group = facade().getStatisticsPage().createChartGroup(
					messages.get( "LoadUITestFromTemplateCreator.ChartGroup", template.getCaption() ), "Graph" );
			group.setItems( items );
		}
		for( StatisticUtils.MonitorStatisticType type : template.getMonitorsStatistics() )
			context.addMonitorStatistic( type.getLabel() );
		return true;
	}

	static String statisticLabel( StatisticUtils.StatisticType type )
	{
		// Builds the message key from the enum constant's name.
		return messages.get( "LoadUITestFromTemplateCreator.Statistic." + type.name() );
	}

	/**
	 * A monitoring server with one monitor (named monitorName) of the credentials' type; replaces
	 * the server an earlier call made.
	 */
	public boolean configureMonitor( String monitorName, String serverName, String host,
			AbstractMonitorCredentials credentials )
	{
		if( facade() == null )
			return false;
		String projectId = facade().getProjectId();
		if( createdServerId != null )
			EventBus.getEventBus().post( new MonitoringServerDeleteCommand( projectId, createdServerId ) );
		// Records the ids that exist before the create, so the new server is found as the one id
		// not seen before.
		Set<String> before = new HashSet<String>();
		for( MonitoringServer server : facade().getMonitoringServers() )
			before.add( server.getId() );
		if( credentials != null )
			credentials.name = monitorName;
		EventBus.getEventBus().post( new MonitoringServerCreateCommand( projectId, serverName, host, credentials, true ) );
		createdServerId = null;
		for( MonitoringServer server : facade().getMonitoringServers() )
		{
			if( !before.contains( server.getId() ) )
				createdServerId = server.getId();
		}
		// If several new ids appear, the last one wins. If none appears, the result is false and
		// nothing will be deleted next time.
		return createdServerId != null;
	}
}
