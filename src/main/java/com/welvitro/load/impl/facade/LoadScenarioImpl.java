/*
 * Adapts one engine scene to the scenario interface. On construction the importer fills the target
 * and loop lists from the scene. readGenerator then takes the profile and schedule from the first
 * generator component, using the property names the exporter writes, so a build followed by a load
 * round-trips. The lists and the scheduler are handed out live and changed in place, while the
 * profile is replaced as a whole.
 */
package com.welvitro.load.impl.facade;

import com.eviware.loadui.api.model.ComponentItem;
import com.eviware.loadui.api.model.SceneItem;
import com.eviware.loadui.api.property.Property;
import com.eviware.loadui.util.LoadUIComponents;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.welvitro.load.facade.LoadFlowContolIItem;
import com.welvitro.load.facade.LoadProfile;
import com.welvitro.load.facade.LoadProfileType;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.ScenarioScheduler;
import com.welvitro.load.facade.impl.LoadUIProfileRegistry;
import com.welvitro.load.facade.impl.targets.TestCaseLoadTarget;
import com.welvitro.load.impl.conversion.LoadUISceneExporter;
import com.welvitro.load.impl.conversion.LoadUISceneImporter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A scenario over one engine scene. Its targets, loops, profile and schedule are read back from the
 * scene when it is made.
 */
public class LoadScenarioImpl implements LoadScenario
{
	private static final Logger log = LoggerFactory.getLogger( LoadScenarioImpl.class );

	private final LoadTestFacade facade;
	private final SceneItem scene;
	/**
	 * These lists are filled by the importer in the constructor and later changed in place; the
	 * getters return them live.
	 */
	private final List<LoadTarget> targets = new CopyOnWriteArrayList<>();
	private final List<LoadFlowContolIItem> flowControls = new CopyOnWriteArrayList<>();
	private final List<Object> loggingItems = new CopyOnWriteArrayList<>();
	private final ScenarioScheduler scheduler = new ScenarioScheduler();
	/**
	 * Volatile because setLoadProfile replaces it whole while other threads may be reading it.
	 */
	private volatile LoadProfile profile;

	public LoadScenarioImpl( LoadTestFacade facade, SceneItem scene )
	{
		this.facade = facade;
		this.scene = scene;
		try
		{
			// An import failure is logged rather than thrown, so the scenario still exists,
			// holding whatever targets and loops were added before the failure.
			new LoadUISceneImporter( facade.getRAProject(), scene, targets, flowControls ).resolveControlFlow();
		}
		catch( RuntimeException e )
		{
			log.error( "Could not read scene " + scene.getId(), e );
		}
		// This runs even when the import failed, so the profile is set either way.
		readGenerator();
	}

	/** The profile and schedule from the scene's generator, else a default profile. */
	private void readGenerator()
	{
		for( ComponentItem component : scene.getComponents() )
		{
			// Only components in the generator category with a registered profile type count; the
			// first such component in the scene's order wins, and any later ones are ignored.
			LoadProfileType type = LoadUIComponents.GENERATORS.equalsIgnoreCase( component.getCategory() )
					? LoadUIProfileRegistry.getProfileTypeForComponent( component.getType() ) : null;
			if( type != null )
			{
				profile = type.createLoadProfile( this );
				profile.setComponentId( component.getId() );
				// Absent properties fall back: both flags to true, start and duration to 0, and
				// the time unit stays at the scheduler's own value.
				scheduler.setDefaultMode( booleanValue( component, LoadUISceneExporter.SCHEDULE_DEFAULT_MODE, true ) );
				scheduler.setSingleRun( booleanValue( component, LoadUISceneExporter.SCHEDULE_SINGLE_RUN, true ) );
				scheduler.setStartAt( longValue( component, LoadUISceneExporter.SCHEDULE_START_AT ) );
				scheduler.setDuration( longValue( component, LoadUISceneExporter.SCHEDULE_DURATION ) );
				Object unit = value( component, LoadUISceneExporter.SCHEDULE_TIME_UNIT );
				if( unit != null )
					scheduler.setTimeUnit( ScenarioScheduler.SchedulerTimeUnit.valueOf( unit.toString() ) );
				return;
			}
		}
		// When no generator is found, the schedule keeps its initial values and the profile comes
		// from the default type, with no component id set here.
		profile = LoadUIProfileRegistry.getDefaultProfileType().createLoadProfile( this );
	}

	private static Object value( ComponentItem component, String name )
	{
		Property<?> property = component.getProperty( name );
		return property == null ? null : property.getValue();
	}

	private static boolean booleanValue( ComponentItem component, String name, boolean defaultValue )
	{
		Object value = value( component, name );
		// Parsing goes through toString, so both a Boolean true and the string "TRUE" give true;
		// any other present value gives false.
		return value == null ? defaultValue : Boolean.parseBoolean( value.toString() );
	}

	private static long longValue( ComponentItem component, String name )
	{
		Object value = value( component, name );
		// Only Number values count, so a stored string such as "5000" reads as 0.
		return value instanceof Number ? ( ( Number )value ).longValue() : 0L;
	}

	@Override
	public String getId()
	{
		return scene.getId();
	}

	@Override
	public SceneItem getSceneItem()
	{
		return scene;
	}

	@Override
	public String getName()
	{
		return scene.getLabel();
	}

	@Override
	public LoadTestFacade getLoadTestFacade()
	{
		return facade;
	}

	@Override
	public List<LoadTarget> getLoadTargets()
	{
		return targets;
	}

	@Override
	public List<LoadFlowContolIItem> getFlowContols()
	{
		return flowControls;
	}

	@Override
	public int getTargetIndex( LoadTarget target )
	{
		return targets.indexOf( target );
	}

	@Override
	public void addTarget( LoadTarget target )
	{
		targets.add( target );
	}

	@Override
	public List<LoadTarget> getAvailableTargets()
	{
		// Returns a fresh list with one new target per test case in every suite of the workbench
		// project, or an empty list when there is no project; none of these targets is added to
		// the scenario.
		List<LoadTarget> result = new ArrayList<>();
		WsdlProject project = facade.getRAProject();
		if( project != null )
		{
			for( WsdlTestSuite suite : project.getTestSuiteList() )
				for( WsdlTestCase testCase : suite.getTestCaseList() )
					result.add( new TestCaseLoadTarget( testCase, getId(), "" ) );
		}
		return result;
	}

	@Override
	public LoadProfile getLoadProfile()
	{
		return profile;
	}

	@Override
	public void setLoadProfile( LoadProfile profile )
	{
		LoadProfile old = this.profile;
		// A profile of the same type takes over the generator, so a rebuild updates it in place;
		// another type gets a new generator.
		if( old != null && profile != null && profile.getComponentId().isEmpty()
				&& old.getType().equals( profile.getType() ) )
			profile.setComponentId( old.getComponentId() );
		this.profile = profile;
	}

	@Override
	public ScenarioScheduler getScenarioScheduler()
	{
		return scheduler;
	}

	@Override
	public long getDuration()
	{
		// A schedule with its own length wins over the scene's time limit; buildScene writes the
		// same millisecond value into that limit.
		return scheduler.definesDuration() ? scheduler.getDurationMillis() : scene.getLimit( "Time" );
	}

	@Override
	public List<Object> getLoggingItems()
	{
		return loggingItems;
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
