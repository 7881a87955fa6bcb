/*
 * Draws one scenario's schedule and lets a horizontal drag change its start. A press stores the
 * pointer's x and the stored start, then opens the inspector. Each drag recomputes the pending
 * start into startAt and repaints. A release writes that start to the scheduler and posts an
 * update, but only when it differs. paintComponent draws from startAt, so the bar follows the
 * pointer before anything is stored; refresh resets it to the stored start.
 */
package com.eviware.loadui.ui.view.scheduler;

import com.eviware.loadui.api.events.command.scheduler.SchedulerUpdateCommand;
import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.ScenarioScheduler;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A scenario's row of the schedule page: its name, its start and duration, and a bar of when it
 * runs on the page's time line. A press selects it (shows its {@link
 * com.welvitro.loadui.view.inspectors.SchedulerInspector}); dragging the bar moves the start, which
 * leaves the default mode and posts a {@link SchedulerUpdateCommand}.
 */
public class SchedulerTimeEditor extends JPanel
{
	private static final MessageSupport messages = MessageSupport.getMessages( SchedulerTimeEditor.class );
	/**
	 * Bar height in pixels. The layout keeps BAR_HEIGHT + 8 = 18 pixels free at the bottom, and
	 * the bar is painted 4 pixels above the bottom edge.
	 */
	private static final int BAR_HEIGHT = 10;

	private final ReadyApiEventBus eventBus;
	private final LoadScenario scenario;
	private final LoadUISchedulerPageView schedulerView;
	private final JLabel nameLabel = new JLabel();
	private final JLabel timesLabel = new JLabel();
	private int pressX;
	/**
	 * The pending start, in the scheduler's time unit. It is set from the scheduler on press and
	 * on refresh, and changed by drags.
	 */
	private long startAt;

	public SchedulerTimeEditor( final ReadyApiEventBus eventBus, final LoadUIViewFactory viewFactory,
			final LoadTestFacade loadTestFacade, final LoadScenario scenario, final LoadUISchedulerPageView schedulerView )
	{
		super( new MigLayout( "ins 4 4 " + ( BAR_HEIGHT + 8 ) + " 4", "[]16[]push", "" ) );
		this.eventBus = eventBus;
		this.scenario = scenario;
		this.schedulerView = schedulerView;
		nameLabel.setFont( GlobalStyles.subTitleFont() );
		add( nameLabel );
		add( timesLabel );
		// Runs before the listeners exist, so the labels and startAt hold the stored schedule from
		// the first paint.
		refresh();

		MouseAdapter mouse = new MouseAdapter()
		{
			@Override
			public void mousePressed( MouseEvent e )
			{
				pressX = e.getX();
				startAt = getScheduler().getStartAt();
				schedulerView.showInspector( viewFactory.createSchedulerInspector( loadTestFacade,
						scenario, SchedulerTimeEditor.this ) );
			}

			@Override
			public void mouseDragged( MouseEvent e )
			{
				// Converts pixels to the time unit: dx times the span in ms over the full width,
				// then divided by one unit in ms, all in integer division. With dx 50, a span of
				// 600000 and a width of 500, that is 60000 ms, or 60 units when the unit is
				// seconds.
				long moved = ( e.getX() - pressX ) * schedulerView.getSpanMillis()
						/ Math.max( 1, getWidth() ) / getScheduler().getTimeUnit().toMillis( 1 );
				// Measured from the stored start, not from the last drag value, since dx is always
				// taken from pressX. The result is kept at zero or more.
				startAt = Math.max( 0, getScheduler().getStartAt() + moved );
				repaint();
			}

			@Override
			public void mouseReleased( MouseEvent e )
			{
				ScenarioScheduler scheduler = getScheduler();
				// A click without movement stores and posts nothing; it only selects the row.
				if( startAt == scheduler.getStartAt() )
					return;
				scheduler.setDefaultMode( false );
				scheduler.setStartAt( startAt );
				eventBus.postAsync( new SchedulerUpdateCommand( scenario ) );
			}
		};
		addMouseListener( mouse );
		addMouseMotionListener( mouse );
	}

	private ScenarioScheduler getScheduler()
	{
		return scenario.getScenarioScheduler();
	}

	/**
	 * Shows the scenario's current name and schedule.
	 */
	public void refresh()
	{
		ScenarioScheduler scheduler = getScheduler();
		startAt = scheduler.getStartAt();
		String unit = scheduler.getTimeUnit().name().toLowerCase();
		nameLabel.setText( scenario.getName() );
		if( scheduler.isDefaultMode() )
			timesLabel.setText( messages.get( "SchedulerTimeEditor.Default" ) );
		else if( scheduler.getDuration() > 0 )
			timesLabel.setText( messages.get( "SchedulerTimeEditor.Times", scheduler.getStartAt(), unit, scheduler.getDuration(), unit ) );
		else
			timesLabel.setText( messages.get( "SchedulerTimeEditor.Start", scheduler.getStartAt(), unit ) );
		repaint();
	}

	@Override
	protected void paintComponent( Graphics g )
	{
		super.paintComponent( g );
		ScenarioScheduler scheduler = getScheduler();
		long span = schedulerView.getSpanMillis();
		// In default mode the bar starts at zero whatever startAt holds.
		long start = scheduler.isDefaultMode() ? 0 : scheduler.getTimeUnit().toMillis( startAt );
		long end = scenario.getDuration() > 0 ? start + scenario.getDuration() : span;
		int width = getWidth() - 8;
		// Maps ms to pixels inside a 4-pixel margin on each side. A width of 508 gives 500 usable
		// pixels, so a start of 120000 in a 600000 span sits at x 104. The end is capped at the
		// span, and the bar is at least 2 pixels wide.
		int x = 4 + ( int )( start * width / span );
		g.setColor( GlobalStyles.defaultSelectedColor().darker() );
		g.fillRect( x, getHeight() - BAR_HEIGHT - 4, Math.max( 2, 4 + ( int )( Math.min( end, span ) * width / span ) - x ),
				BAR_HEIGHT );
	}
}
