/* Stand-in for the load engine's local run: virtual users walk each scene's chain through the workbench's test-case run, sampled every second. */
package com.eviware.loadui.impl.execution;

import com.eviware.loadui.api.assertion.AssertionAddon;
import com.eviware.loadui.api.assertion.AssertionItem;
import com.eviware.loadui.api.execution.Phase;
import com.eviware.loadui.api.execution.TestExecution;
import com.eviware.loadui.api.model.CanvasItem;
import com.eviware.loadui.api.statistics.StatisticHolder;
import com.eviware.loadui.api.terminal.Connection;
import com.eviware.loadui.api.terminal.Terminal;
import com.eviware.loadui.impl.model.CanvasItemImpl;
import com.eviware.loadui.impl.model.ComponentItemImpl;
import com.eviware.loadui.impl.model.ProjectItemImpl;
import com.eviware.loadui.impl.model.PropertyImpl;
import com.eviware.loadui.impl.model.SceneItemImpl;
import com.eviware.loadui.impl.statistics.ExecutionImpl;
import com.eviware.loadui.impl.statistics.StatisticHolderSupport;
import com.eviware.loadui.impl.statistics.StatisticVariableImpl;
import com.eviware.loadui.util.LoadUIComponents;
import com.eviware.loadui.util.statistics.StatisticUtils;
import com.eviware.soapui.impl.wsdl.testcase.TestCaseRunResult;
import com.eviware.soapui.impl.wsdl.testcase.TestStepRunResult;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.welvitro.load.facade.ScenarioScheduler;
import com.welvitro.load.impl.conversion.LoadUISceneExporter;
import com.welvitro.load.impl.conversion.LoadUISceneImporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Per scene: a VU generator keeps "load" virtual users walking the chain again and again; a rate
 * generator starts "load" walks per second. A runner runs its test case once (then waits its
 * "_thinkTime" ms), a loop repeats its body "iterations" times (endless when "iterations" is
 * negative). A scene starts after its generator's scheduled start, if any, and stops at its
 * "Time" limit (ms, counted from its start), its "Samples" limit (test-case runs) or on stop; the
 * run ends when every scene has stopped, or at the first failed test-case run when the project
 * property "stopOnFailure" is on.
 */
public class TestExecutionImpl implements TestExecution, Runnable
{
	private static final Log log = LogFactory.getLog( TestExecutionImpl.class );
	private static final String TIME = "Time";
	private static final String SAMPLES = "Samples";
	private static final String STOP_ON_FAILURE = "stopOnFailure";

	private final TestRunnerImpl runner;
	private final CanvasItem canvas;
	private final ProjectItemImpl project;
	private final ExecutionImpl execution = new ExecutionImpl( System.currentTimeMillis() );
	private final CountDownLatch stopSignal = new CountDownLatch( 1 );
	private final CountDownLatch done = new CountDownLatch( 1 );
	private final List<SceneRun> sceneRuns = new ArrayList<>();
	private final ExecutorService workers = Executors.newCachedThreadPool( TestExecutionImpl::newUserThread );
	private volatile State state = State.STARTING;
	private volatile boolean aborted;

	TestExecutionImpl( TestRunnerImpl runner, CanvasItem canvas )
	{
		this.runner = runner;
		this.canvas = canvas;
		this.project = ( ProjectItemImpl )canvas.getProject();
	}

	private static Thread newUserThread( Runnable task )
	{
		Thread thread = new Thread( task, "load-user" );
		thread.setDaemon( true );
		return thread;
	}

	@Override
	public CanvasItem getCanvas()
	{
		return canvas;
	}

	@Override
	public ExecutionImpl getExecution()
	{
		return execution;
	}

	@Override
	public State getState()
	{
		return state;
	}

	@Override
	public void complete()
	{
		stopSignal.countDown();
	}

	@Override
	public void abort( String reason )
	{
		log.info( "Run of " + project.getLabel() + " cancelled: " + reason );
		aborted = true;
		stopSignal.countDown();
	}

	@Override
	public boolean isAborted()
	{
		return aborted;
	}

	@Override
	public boolean awaitCompletion( long timeoutMillis ) throws InterruptedException
	{
		return done.await( timeoutMillis, TimeUnit.MILLISECONDS );
	}

	@Override
	public void run()
	{
		long second = 0;
		try
		{
			runner.getExecutionManager().addExecution( execution, project.getId() );
			// In this stub every scene runs inside this process, and agent assignments and remote
			// mode are never read, while loadUI sends a scene that is assigned to agents to run on
			// those agents.
			List<SceneItemImpl> scenes = canvas instanceof SceneItemImpl ? Collections.singletonList( ( SceneItemImpl )canvas )
					: project.getChildren();
			for( StatisticHolder holder : holders( scenes ) )
				( holder instanceof CanvasItemImpl ? ( ( CanvasItemImpl )holder ).getStatistics()
						: ( ( ComponentItemImpl )holder ).getStatistics() ).reset();
			for( AssertionItem assertion : assertions( scenes ) )
				assertion.reset();
			runner.firePhase( this, Phase.PRE_START );
			runner.firePhase( this, Phase.START );
			long start = System.currentTimeMillis();
			for( SceneItemImpl scene : scenes )
				sceneRuns.add( new SceneRun( scene, start ) );
			for( SceneRun sceneRun : sceneRuns )
				sceneRun.start();
			state = State.RUNNING;
			runner.firePhase( this, Phase.POST_START );
			boolean active = true;
			while( active && !stopSignal.await( Math.max( 0, start + ( second + 1 ) * 1000 - System.currentTimeMillis() ),
					TimeUnit.MILLISECONDS ) )
			{
				sample( scenes, ++second );
				active = false;
				for( SceneRun sceneRun : sceneRuns )
					active |= sceneRun.check( System.currentTimeMillis() );
			}
			state = State.STOPPING;
			runner.firePhase( this, Phase.PRE_STOP );
			for( SceneRun sceneRun : sceneRuns )
				sceneRun.stop();
			runner.firePhase( this, Phase.STOP );
			workers.shutdown();
			while( !aborted && !workers.awaitTermination( 200, TimeUnit.MILLISECONDS ) )
				;
			if( aborted )
				workers.shutdownNow();
			sample( scenes, second + 1 );
		}
		catch( InterruptedException e )
		{
			Thread.currentThread().interrupt();
		}
		catch( RuntimeException e )
		{
			log.error( "Run of " + project.getLabel() + " failed", e );
		}
		finally
		{
			workers.shutdownNow();
			execution.finish( System.currentTimeMillis() );
			state = State.COMPLETED;
			runner.finished( this );
			runner.firePhase( this, Phase.POST_STOP );
			done.countDown();
		}
	}

	private List<StatisticHolder> holders( List<SceneItemImpl> scenes )
	{
		List<StatisticHolder> holders = new ArrayList<>();
		holders.add( project );
		for( SceneItemImpl scene : scenes )
		{
			holders.add( scene );
			holders.addAll( scene.getComponents() );
		}
		return holders;
	}

	private List<AssertionItem> assertions( List<SceneItemImpl> scenes )
	{
		List<AssertionItem> assertions = new ArrayList<>( project.getAddon( AssertionAddon.class ).getAssertions() );
		for( SceneItemImpl scene : scenes )
			assertions.addAll( scene.getAddon( AssertionAddon.class ).getAssertions() );
		return assertions;
	}

	/** Ends a second: sets the running-VU gauges, rolls and records every statistic, checks the assertions. */
	private void sample( List<SceneItemImpl> scenes, long second )
	{
		int running = 0;
		for( SceneRun sceneRun : sceneRuns )
		{
			sceneRun.scene.getStatistics().get( StatisticUtils.RUNNING_VU ).setGaugeValue( sceneRun.active.get() );
			running += sceneRun.active.get();
		}
		project.getStatistics().get( StatisticUtils.RUNNING_VU ).setGaugeValue( running );
		for( StatisticHolder holder : holders( scenes ) )
		{
			for( Object item : holder.getStatisticVariables() )
			{
				StatisticVariableImpl variable = ( StatisticVariableImpl )item;
				variable.roll();
				for( StatisticVariableImpl.StatisticImpl statistic : variable.getStatistics().values() )
					execution.record( holder.getId(), variable.getLabel(), statistic.getLabel(), statistic.getSource(),
							second, statistic.getValue() );
			}
		}
		for( AssertionItem assertion : assertions( scenes ) )
			assertion.check();
	}

	private static Object value( ComponentItemImpl component, String name )
	{
		PropertyImpl<?> property = component.getProperty( name );
		return property == null ? null : property.getValue();
	}

	private static long longValue( ComponentItemImpl component, String name, long fallback )
	{
		Object value = value( component, name );
		return value == null ? fallback : ( Long )PropertyImpl.convert( value, Long.class );
	}

	/** A runner (body == null) or a loop with its body. */
	private static final class Step
	{
		final ComponentItemImpl component;
		final List<Step> body;

		Step( ComponentItemImpl component, List<Step> body )
		{
			this.component = component;
			this.body = body;
		}
	}

	private final class SceneRun
	{
		final SceneItemImpl scene;
		final long start;
		final long timeLimit;
		final long samplesLimit;
		final ComponentItemImpl generator;
		final List<Step> program;
		final AtomicInteger active = new AtomicInteger();
		final AtomicInteger users = new AtomicInteger();
		final AtomicLong startedRuns = new AtomicLong();
		final CountDownLatch stopLatch = new CountDownLatch( 1 );
		volatile boolean stopped;

		SceneRun( SceneItemImpl scene, long start )
		{
			this.scene = scene;
			timeLimit = scene.getLimit( TIME );
			samplesLimit = scene.getLimit( SAMPLES );
			ComponentItemImpl found = null;
			// In this stub only the first generator found drives a scene, and any further
			// generators are ignored, while in loadUI every generator on a canvas sends its own
			// triggers.
			for( ComponentItemImpl component : scene.getComponents() )
				if( found == null && LoadUIComponents.GENERATORS.equals( component.getCategory() ) )
					found = component;
			generator = found;
			this.start = start + startDelay( found );
			program = generator == null ? Collections.emptyList()
					: chain( generator.getTerminalByName( ComponentItemImpl.OUTPUT ), new HashSet<>(), null );
		}

		private List<Step> chain( Terminal from, Set<String> visited, ComponentItemImpl loopOwner )
		{
			List<Step> steps = new ArrayList<>();
			Terminal terminal = from;
			while( terminal != null )
			{
				ComponentItemImpl next = null;
				for( Connection connection : scene.getConnections() )
					if( next == null && connection.getOutputTerminal().getId().equals( terminal.getId() ) )
						next = ( ComponentItemImpl )connection.getInputTerminal().getTerminalHolder();
				if( next == null || next == loopOwner || !visited.add( next.getId() ) )
					break;
				// In this stub a walk follows only loops and runners and ends at any other
				// component, while loadUI's other flow components pass the message on to whatever
				// they connect to.
				if( next.getComponentType() == LoadUIComponents.LOOP )
				{
					steps.add( new Step( next, chain( next.getTerminalByName( ComponentItemImpl.LOOP ), visited, next ) ) );
					terminal = next.getTerminalByName( ComponentItemImpl.EXIT );
				}
				else if( next.isRunner() )
				{
					steps.add( new Step( next, null ) );
					terminal = next.getTerminalByName( ComponentItemImpl.OUTPUT );
				}
				else
					terminal = null;
			}
			return steps;
		}

		/** A schedule out of default mode starts its scene after its start time ("scheduleStartAt" in "scheduleTimeUnit"). */
		private long startDelay( ComponentItemImpl generator )
		{
			if( generator == null || !Boolean.FALSE.equals( PropertyImpl.convert( value( generator,
					LoadUISceneExporter.SCHEDULE_DEFAULT_MODE ), Boolean.class ) ) )
				return 0;
			Object unit = value( generator, LoadUISceneExporter.SCHEDULE_TIME_UNIT );
			return ScenarioScheduler.SchedulerTimeUnit.valueOf( unit == null ? "SECONDS" : unit.toString() ).toMillis(
					longValue( generator, LoadUISceneExporter.SCHEDULE_START_AT, 0 ) );
		}

		void start()
		{
			if( program.isEmpty() )
			{
				log.warn( "Scene " + scene.getLabel() + " has nothing to run" );
				stop();
			}
			else if( generator.getComponentType().isRateBased() )
				submit( this::arrivals );
			else if( start <= System.currentTimeMillis() )
				adjustUsers( 0 );
		}

		/** The generator's load at that time: its "curve" points joined by lines, else its "load". */
		double load( long elapsedMillis )
		{
			Object curve = value( generator, LoadUIComponents.CURVE_PROPERTY );
			if( curve instanceof String && !( ( String )curve ).trim().isEmpty() )
			{
				double t = elapsedMillis / 1000.0;
				double previousTime = 0;
				double previousLoad = 0;
				for( String point : ( ( String )curve ).split( "," ) )
				{
					String[] parts = point.split( ":" );
					double time = Double.parseDouble( parts[0].trim() );
					double load = Double.parseDouble( parts[1].trim() );
					if( t <= time )
						return time == previousTime ? load
								: previousLoad + ( load - previousLoad ) * ( t - previousTime ) / ( time - previousTime );
					previousTime = time;
					previousLoad = load;
				}
				return previousLoad;
			}
			Object load = value( generator, LoadUIComponents.LOAD_PROPERTY );
			return load instanceof Number ? ( ( Number )load ).doubleValue() : 0;
		}

		/** Applies the limits and the load curve; false once the scene has stopped. */
		boolean check( long now )
		{
			if( now < start )
				return !stopped;
			if( timeLimit > 0 && now - start >= timeLimit )
				stop();
			if( !stopped && !generator.getComponentType().isRateBased() )
				adjustUsers( now - start );
			return !stopped;
		}

		void stop()
		{
			stopped = true;
			stopLatch.countDown();
		}

		private void submit( Runnable task )
		{
			try
			{
				workers.execute( task );
			}
			catch( RejectedExecutionException e )
			{
				stop();
			}
		}

		private void arrive( Runnable walk )
		{
			scene.getStatistics().get( StatisticUtils.ARRIVING_VU ).add( 1 );
			project.getStatistics().get( StatisticUtils.ARRIVING_VU ).add( 1 );
			submit( () -> counted( walk ) );
		}

		private void counted( Runnable walk )
		{
			active.incrementAndGet();
			try
			{
				walk.run();
			}
			finally
			{
				active.decrementAndGet();
			}
		}

		private void adjustUsers( long elapsedMillis )
		{
			long target = Math.round( load( elapsedMillis ) );
			while( !stopped && users.get() < target )
			{
				users.incrementAndGet();
				arrive( this::user );
			}
		}

		/** One virtual user: walks the chain until the scene stops or the load drops below it. */
		private void user()
		{
			while( !stopped )
			{
				int count = users.get();
				if( count > Math.round( load( System.currentTimeMillis() - start ) ) )
				{
					if( users.compareAndSet( count, count - 1 ) )
						return;
					continue;
				}
				walkOrPause();
			}
		}

		private void walkOrPause()
		{
			if( !walk( program ) )
				pause();
		}

		/** Waits a little when a walk found no test case to run, so a user does not spin. */
		private void pause()
		{
			try
			{
				stopLatch.await( 100, TimeUnit.MILLISECONDS );
			}
			catch( InterruptedException e )
			{
				Thread.currentThread().interrupt();
				stop();
			}
		}

		private void arrivals()
		{
			try
			{
				if( stopLatch.await( Math.max( 0, start - System.currentTimeMillis() ), TimeUnit.MILLISECONDS ) )
					return;
				while( !stopped )
				{
					check( System.currentTimeMillis() );
					double rate = load( System.currentTimeMillis() - start );
					if( stopLatch.await( rate > 0 ? Math.max( 1, Math.round( 1000 / rate ) ) : 100, TimeUnit.MILLISECONDS ) )
						return;
					if( rate > 0 )
						arrive( this::walkOrPause );
				}
			}
			catch( InterruptedException e )
			{
				Thread.currentThread().interrupt();
			}
		}

		/** True when some test case ran. */
		private boolean walk( List<Step> steps )
		{
			boolean ran = false;
			for( Step step : steps )
			{
				if( stopped )
					break;
				if( step.body == null )
					ran |= runTestCase( step.component );
				else if( !step.body.isEmpty() )
				{
					long iterations = longValue( step.component, "iterations", 1 );
					boolean bodyRan = true;
					for( long i = 0; ( iterations < 0 || i < iterations ) && bodyRan && !stopped; i++ )
						ran |= bodyRan = walk( step.body );
				}
			}
			return ran;
		}

		private boolean runTestCase( ComponentItemImpl runnerComponent )
		{
			WsdlTestCase testCase = runnerComponent.getTestCase();
			if( testCase == null )
				return false;
			if( timeLimit > 0 && System.currentTimeMillis() - start >= timeLimit )
			{
				stop();
				return false;
			}
			long number = startedRuns.incrementAndGet();
			if( samplesLimit > 0 && number > samplesLimit )
			{
				stop();
				return false;
			}
			if( samplesLimit > 0 && number == samplesLimit )
				stop();
			long begin = System.currentTimeMillis();
			TestCaseRunResult result = null;
			try
			{
				result = testCase.runSynchronous();
			}
			catch( RuntimeException e )
			{
				log.warn( "Test case " + testCase.getName() + " failed to run", e );
			}
			record( runnerComponent, result, result == null ? System.currentTimeMillis() - begin : result.getTimeTaken() );
			long thinkTime = longValue( runnerComponent, LoadUISceneImporter.THINKTIME_BETWEEN_TESTSTEPS, 0 );
			try
			{
				if( thinkTime > 0 )
					stopLatch.await( thinkTime, TimeUnit.MILLISECONDS );
			}
			catch( InterruptedException e )
			{
				Thread.currentThread().interrupt();
				stop();
			}
			return true;
		}

		private void record( ComponentItemImpl runnerComponent, TestCaseRunResult result, long timeTaken )
		{
			boolean failed = result == null || result.isFailed();
			for( StatisticHolderSupport statistics : new StatisticHolderSupport[] { runnerComponent.getStatistics(),
					scene.getStatistics(), project.getStatistics() } )
			{
				statistics.get( StatisticUtils.TIME_TAKEN ).add( timeTaken );
				statistics.get( StatisticUtils.TEST_CASE_RUNS ).add( 1 );
				if( failed )
					statistics.get( StatisticUtils.FAILURES ).add( 1 );
			}
			PropertyImpl<?> stopOnFailure = project.getProperty( STOP_ON_FAILURE );
			if( failed && stopOnFailure != null && Boolean.TRUE.equals( stopOnFailure.getValue() ) )
				complete();
			if( result == null )
				return;
			for( TestStepRunResult stepResult : result.getStepResults() )
			{
				String label = stepResult.getTestStep().getLabel();
				runnerComponent.getStatistics().getTestStepVariable( label, StatisticUtils.TIME_TAKEN )
						.add( stepResult.getTimeTaken() );
				if( stepResult.getStatus() == TestStepRunResult.Status.FAILED )
					runnerComponent.getStatistics().getTestStepVariable( label, StatisticUtils.FAILURES ).add( 1 );
			}
		}
	}
}
