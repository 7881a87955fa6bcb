/*
 * Builds the distribution tab as a vertical split: the agent list on top and a scrollable column
 * of collapsed scenario rows below. The rows are rebuilt from the facade whenever this project's
 * scenarios are created or deleted. Those notifications arrive through the event bus, and the
 * rebuild is queued onto the Swing event thread. The view registers on the bus at construction,
 * and release() unregisters it and releases the agent list and every scenario row.
 */
package com.welvitro.loadui.view.test.tabs;

import com.eviware.loadui.api.events.notify.scenario.LoadScenarioCreatedNotification;
import com.eviware.loadui.api.events.notify.scenario.LoadScenarioDeletedNotification;
import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.loadui.ui.view.agent.LoadUIAgentList;
import com.eviware.loadui.ui.view.scenario.ScenarioView;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

/**
 * The distribution tab of the load test editor: the agents above, the scenarios (collapsed) below.
 * The scenario rows follow scenario creation and removal.
 */
public class LoadUIDistributionPageView extends JPanel implements Releasable
{
	/** Name of this tab, also the owner name of the inspectors its rows show. */
	public static final String DISTRIBUTION = "Distribution";

	private static final MessageSupport messages = MessageSupport.getMessages( LoadUIDistributionPageView.class );

	private final LoadTestFacade loadTestFacade;
	private final LoadUIViewFactory viewFactory;
	private final ReadyApiEventBus eventBus;
	private final LoadUIAgentList agentList;
	/**
	 * A single growing, filling column; "wrap" puts every added scenario view on its own row, 4
	 * pixels apart.
	 */
	private final JPanel scenariosPanel = new JPanel( new MigLayout( "wrap, ins 8, gap 0 4", "[grow, fill]" ) );
	/**
	 * Tracks the rows built by refreshScenarios so they can be released before being replaced or
	 * when the tab is released.
	 */
	private final List<ScenarioView> scenarioViews = new ArrayList<>();

	public LoadUIDistributionPageView( LoadTestFacade loadTestFacade, LoadUIViewFactory viewFactory,
			ReadyApiEventBus eventBus, LoadUITestUtils loadUITestUtils, ScheduledExecutorService scheduledExecutorService )
	{
		super( new BorderLayout() );
		this.loadTestFacade = loadTestFacade;
		this.viewFactory = viewFactory;
		this.eventBus = eventBus;

		agentList = viewFactory.createLoadUIAgentsList( loadTestFacade );
		JPanel scenariosArea = new JPanel( new BorderLayout() );
		scenariosArea.add( new JLabel( messages.get( "LoadUIDistributionPageView.Scenarios" ) ), BorderLayout.NORTH );
		JScrollPane scrollPane = new JScrollPane( scenariosPanel );
		// Drops the scroll pane border so only the panel's own inset frames the rows.
		scrollPane.setBorder( null );
		scenariosArea.add( scrollPane, BorderLayout.CENTER );
		JSplitPane splitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT, agentList, scenariosArea );
		// Gives the agents 40% of any extra height and the scenarios 60%.
		splitPane.setResizeWeight( 0.4 );
		add( splitPane, BorderLayout.CENTER );

		// Rows are built before the view registers on the bus, so the first list comes straight
		// from the facade.
		refreshScenarios();
		eventBus.register( this );
	}

	/**
	 * Rebuilds the scenario rows from the facade's scenarios.
	 */
	public void refreshScenarios()
	{
		// Old rows are released before being removed from the panel; skipping this would leave
		// each replaced row's resources in place.
		releaseScenarioViews();
		scenariosPanel.removeAll();
		for( LoadScenario scenario : loadTestFacade.getScenarios() )
		{
			// Each row is created with the tab name as its owner name, so its inspectors belong to
			// this tab.
			ScenarioView view = viewFactory.createLoadScenarioView( loadTestFacade, scenario, false, DISTRIBUTION );
			// Rows start collapsed, so many scenarios fit in the lower pane.
			view.collapse();
			scenarioViews.add( view );
			scenariosPanel.add( view );
		}
		scenariosPanel.revalidate();
		scenariosPanel.repaint();
	}

	private void releaseScenarioViews()
	{
		for( ScenarioView view : scenarioViews )
		{
			view.release();
		}
		scenarioViews.clear();
	}

	@Override
	public void release()
	{
		// Unregistered first, so no notification queues a rebuild while the rows are being
		// released.
		eventBus.unregister( this );
		agentList.release();
		releaseScenarioViews();
	}

	/**
	 * Events of other projects are ignored; the rebuild is queued with invokeLater because the bus
	 * may call handlers off the Swing event thread.
	 */
	@Handler
	void onScenarioCreated( LoadScenarioCreatedNotification notification )
	{
		if( loadTestFacade.isMyProject( notification.getProjectId() ) )
		{
			SwingUtilities.invokeLater( this::refreshScenarios );
		}
	}

	@Handler
	void onScenarioDeleted( LoadScenarioDeletedNotification notification )
	{
		// A deletion triggers the same full rebuild as a creation, so the rows always mirror
		// getScenarios().
		if( loadTestFacade.isMyProject( notification.getProjectId() ) )
		{
			SwingUtilities.invokeLater( this::refreshScenarios );
		}
	}
}
