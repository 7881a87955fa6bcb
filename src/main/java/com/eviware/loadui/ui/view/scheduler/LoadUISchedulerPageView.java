/*
 * rebuild clears the panel and adds a hint label plus one editor per scenario in the facade's
 * order, handing each editor this page. Bus notifications queue a refresh on the event dispatch
 * thread: schedule changes only refresh the existing editors, while scenario creation or deletion
 * in this project rebuilds first. The page registers with the bus when built and leaves it in
 * release.
 */
package com.eviware.loadui.ui.view.scheduler;

import com.eviware.loadui.api.events.notify.scenario.LoadScenarioCreatedNotification;
import com.eviware.loadui.api.events.notify.scenario.LoadScenarioDeletedNotification;
import com.eviware.loadui.api.events.notify.scheduler.SchedulerPropertyChangeNotification;
import com.eviware.loadui.api.events.notify.scheduler.SchedulerUpdateNotification;
import com.eviware.loadui.ui.utils.LoadUIInspectorHelper;
import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.loadui.view.inspectors.LoadUIInspectorPanel;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

/**
 * The schedule tab of the load test editor: one {@link SchedulerTimeEditor} per scenario on a
 * common time line. The editors follow the schedule notifications; the list follows added and
 * deleted scenarios.
 */
public class LoadUISchedulerPageView extends JPanel implements Releasable
{
	public static final String SCHEDULE = "Schedule";
	private static final MessageSupport messages = MessageSupport.getMessages( LoadUISchedulerPageView.class );
	/**
	 * Lower bound of getSpanMillis, 60000 milliseconds.
	 */
	private static final long MIN_SPAN = 60000L;

	private final ReadyApiEventBus eventBus;
	private final LoadUIViewFactory viewFactory;
	private final LoadTestFacade loadTestFacade;

	public LoadUISchedulerPageView( ReadyApiEventBus eventBus, LoadUIViewFactory viewFactory, LoadTestFacade loadTestFacade )
	{
		// One growing column, each component on its own row, 8 pixel insets.
		super( new MigLayout( "wrap 1, ins 8", "[grow, fill]", "" ) );
		this.eventBus = eventBus;
		this.viewFactory = viewFactory;
		this.loadTestFacade = loadTestFacade;
		rebuild();
		eventBus.register( this );
	}

	private void rebuild()
	{
		removeAll();
		add( new JLabel( messages.get( "LoadUISchedulerPageView.Hint" ) ) );
		for( LoadScenario scenario : loadTestFacade.getScenarios() )
			add( viewFactory.createSchedulerTimeEditor( loadTestFacade, scenario, this ) );
		// revalidate and repaint are needed because components were removed and added after the
		// panel may already be shown.
		revalidate();
		repaint();
	}

	/**
	 * The length of the time line: a quarter more than the latest end of a scenario, at least a
	 * minute.
	 */
	long getSpanMillis()
	{
		long span = MIN_SPAN;
		for( LoadScenario scenario : loadTestFacade.getScenarios() )
		{
			// A scenario in default mode is placed at 0; otherwise its scheduled start counts.
			long start = scenario.getScenarioScheduler().isDefaultMode() ? 0 : scenario.getScenarioScheduler().getStartAtMillis();
			// Multiplies before dividing to keep integer precision: start 20000 and duration
			// 100000 give 120000 * 5 / 4 = 150000.
			span = Math.max( span, ( start + scenario.getDuration() ) * 5 / 4 );
		}
		return span;
	}

	void showInspector( LoadUIInspectorPanel inspector )
	{
		// The inspector is shown under the SCHEDULE key of this project's helper.
		LoadUIInspectorHelper.getHelperForTest( loadTestFacade.getProjectId() ).showInspector( SCHEDULE, inspector );
	}

	private void refreshLater( final boolean scenariosChanged )
	{
		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				// Rebuilding first lets the loop refresh the newly created editors as well.
				if( scenariosChanged )
					rebuild();
				for( Component component : getComponents() )
					if( component instanceof SchedulerTimeEditor )
						( ( SchedulerTimeEditor )component ).refresh();
			}
		} );
	}

	@Handler
	public void onPropertyChange( SchedulerPropertyChangeNotification notification )
	{
		// Schedule notifications are not filtered by project, so every open page refreshes its
		// editors.
		refreshLater( false );
	}

	@Handler
	public void onUpdate( SchedulerUpdateNotification notification )
	{
		refreshLater( false );
	}

	@Handler
	public void onScenarioCreated( LoadScenarioCreatedNotification notification )
	{
		if( loadTestFacade.isMyProject( notification.getProjectId() ) )
			refreshLater( true );
	}

	@Handler
	public void onScenarioDeleted( LoadScenarioDeletedNotification notification )
	{
		if( loadTestFacade.isMyProject( notification.getProjectId() ) )
			refreshLater( true );
	}

	@Override
	public void release()
	{
		eventBus.unregister( this );
	}
}
