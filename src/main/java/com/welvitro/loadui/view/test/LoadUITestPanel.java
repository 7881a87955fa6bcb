/*
 * Builds a load test editor as a tab pane with an inspector column on the right, and keeps that
 * column in step with the event bus. The constructor creates every view through the view factory,
 * records each tab's key in tabKeys in the same order as the tabs so the two share indexes, and
 * registers on the bus. Inspector messages are shown on the Swing thread, and tab changes or
 * onShow ask the per-project inspector helper to restore that tab's inspector. release sets the
 * released flag, which silences those paths, then frees every part, the dialogs, the controller
 * and finally the helper.
 */
package com.welvitro.loadui.view.test;

import com.eviware.loadui.api.execution.TestRunner;
import com.eviware.loadui.ui.events.InspectableSelectedMessage;
import com.eviware.loadui.ui.utils.LoadUIInspectorHelper;
import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.loadui.ui.view.WaitForLoadTestToStopDialog;
import com.eviware.loadui.ui.view.WaitTestStartingDialog;
import com.eviware.loadui.ui.view.scenario.ScenarioItem;
import com.eviware.loadui.ui.view.scenario.ScenarioViewList;
import com.eviware.loadui.ui.view.scheduler.LoadUISchedulerPageView;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.loadui.controller.LoadUITestExecutionController;
import com.welvitro.loadui.view.LoadUILoadDistributionSelectionPanel;
import com.welvitro.loadui.view.inspectors.LoadUIInspectorPanel;
import com.welvitro.loadui.view.test.tabs.LoadUIDistributionPageView;
import com.welvitro.loadui.view.test.tabs.parts.LoadUILoadTypeSelectionPanel;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

/**
 * The load test editor. Tabs: Load (load type and distribution pickers above the scenario list),
 * Statistics, Monitoring, Distribution and Schedule; on the right the inspector area, showing the
 * panel of each {@link InspectableSelectedMessage} while the editor is shown (or that belongs to
 * its test).
 * The inspector of each tab is kept by the test's {@link LoadUIInspectorHelper} and restored when
 * the tab or the editor is shown again. The editor also holds the dialogs shown while a run starts
 * and stops.
 */
public class LoadUITestPanel extends JPanel
{
	/**
	 * Tab keys double as inspector owner names passed to the helper, so they are fixed strings
	 * rather than the localised tab titles.
	 */
	public static final String LOAD = "Load";
	public static final String STATISTICS = "Statistics";
	public static final String MONITORING = "Monitoring";

	private static final MessageSupport messages = MessageSupport.getMessages( LoadUITestPanel.class );
	/**
	 * Only the width matters: in the EAST slot of a BorderLayout the preferred width is kept and
	 * the height is stretched to the panel, so the 0 height is ignored.
	 */
	private static final int INSPECTOR_WIDTH = 300;

	private final LoadTestFacade loadTestFacade;
	private final ReadyApiEventBus eventBus;
	private final LoadUIInspectorHelper inspectorHelper;
	private final JPanel inspectorArea;
	private final JTabbedPane tabs;
	/**
	 * Parallel to the tabs of the tab pane: addTab is the only place that adds to either, so tab
	 * index i always has key tabKeys.get(i).
	 */
	private final List<String> tabKeys = new ArrayList<>();
	/**
	 * Only the Statistics, Monitoring, Distribution and Schedule pages; the Load tab is not listed
	 * here because its parts are released one by one in release.
	 */
	private final List<Component> pageViews = new ArrayList<>();
	private final ScenarioViewList scenarioViewList;
	private final LoadUILoadTypeSelectionPanel loadTypePanel;
	private final LoadUILoadDistributionSelectionPanel distributionPanel;
	private final LoadUITestExecutionController executionController;
	private WaitTestStartingDialog startingDialog;
	private WaitForLoadTestToStopDialog stoppingDialog;
	private LoadUIInspectorPanel shownInspector;
	/**
	 * Volatile because the flag is read inside runnables queued by bus handlers as well as on the
	 * Swing thread; once true it is never reset.
	 */
	private volatile boolean released = false;

	public LoadUITestPanel( LoadTestFacade loadTestFacade, LoadUIViewFactory viewFactory, TestRunner testRunner,
			ReadyApiEventBus eventBus, LoadUITestUtils loadUITestUtils, LicenseManagerService licenseManagerService,
			ScheduledExecutorService executor )
	{
		super( new BorderLayout() );
		this.loadTestFacade = loadTestFacade;
		this.eventBus = eventBus;
		setName( "LoadUITestPanel" );

		// Created before eventBus.register so that a message delivered right after registering
		// already finds the area that showInspector fills.
		inspectorArea = new JPanel( new BorderLayout() );
		inspectorArea.setName( "InspectorArea" );
		inspectorArea.setPreferredSize( new Dimension( INSPECTOR_WIDTH, 0 ) );
		// A one-pixel line on the left edge only, separating the inspector column from the tabs.
		inspectorArea.setBorder( BorderFactory.createMatteBorder( 0, 1, 0, 0, GlobalStyles.defaultBorderColor() ) );
		eventBus.register( this );

		// The same project id is the key given to releaseInspectorHelper in release, so both calls
		// reach the same helper.
		inspectorHelper = LoadUIInspectorHelper.getHelperForTest( loadTestFacade.getProjectId() );
		// Load is restored up front because the first tab added to a JTabbedPane becomes the
		// selected one, and no change event fires for it.
		inspectorHelper.restoreInspector( LOAD );

		loadTypePanel = viewFactory.createLoadTypeSelectionPanel( loadTestFacade );
		distributionPanel = viewFactory.createLoadDistributionSelectionPanel( loadTestFacade );
		scenarioViewList = viewFactory.createScenarioViewList( loadTestFacade );

		tabs = new JTabbedPane();
		addTab( LOAD, messages.get( "LoadUITestPanel.Tab.Load" ), createLoadTab() );
		addPage( STATISTICS, messages.get( "LoadUITestPanel.Tab.Statistics" ), viewFactory.createLoadUIStatisticsView( loadTestFacade ) );
		addPage( MONITORING, messages.get( "LoadUITestPanel.Tab.Monitoring" ), viewFactory.createLoadUIMonitorsView( loadTestFacade ) );
		addPage( LoadUIDistributionPageView.DISTRIBUTION, messages.get( "LoadUITestPanel.Tab.Distribution" ),
				viewFactory.createLoadUIDistributionView( loadTestFacade ) );
		addPage( LoadUISchedulerPageView.SCHEDULE, messages.get( "LoadUITestPanel.Tab.Schedule" ),
				viewFactory.createScenarioSchedulerEditor( loadTestFacade ) );
		// Each switch of tab brings back the inspector kept for that tab.
		tabs.addChangeListener( new ChangeListener()
		{
			@Override
			public void stateChanged( ChangeEvent e )
			{
				// Skipped after release, since the helper for this project has been released by
				// then.
				if( !released )
					inspectorHelper.restoreInspector( getSelectedTabName() );
			}
		} );

		add( tabs, BorderLayout.CENTER );
		add( inspectorArea, BorderLayout.EAST );

		executionController = new LoadUITestExecutionController( testRunner, loadTestFacade );
		// the wait dialogs are windows, which a display-less run cannot make
		if( !GraphicsEnvironment.isHeadless() )
		{
			startingDialog = new WaitTestStartingDialog( testRunner, loadTestFacade, executionController );
			stoppingDialog = new WaitForLoadTestToStopDialog( testRunner, loadTestFacade, executionController );
		}
	}

	private JPanel createLoadTab()
	{
		// Column constraints give label, 8 px, load type picker, 24 px, label, 8 px, distribution
		// picker, then push to keep the bar left-aligned.
		JPanel bar = new JPanel( new MigLayout( "ins 8", "[]8[]24[]8[]push", "[]" ) );
		bar.add( new JLabel( messages.get( "LoadUITestPanel.LoadType" ) ) );
		bar.add( loadTypePanel );
		bar.add( new JLabel( messages.get( "LoadUITestPanel.Distribution" ) ) );
		bar.add( distributionPanel );
		bar.setBorder( BorderFactory.createMatteBorder( 0, 0, 1, 0, GlobalStyles.defaultBorderColor() ) );

		JScrollPane scrollPane = new JScrollPane( scenarioViewList );
		scrollPane.setBorder( null );
		// One arrow click or wheel notch scrolls 16 px instead of the default of one pixel.
		scrollPane.getVerticalScrollBar().setUnitIncrement( 16 );

		// One column filling the width; the bar keeps its natural height and the scenario list's
		// row takes the rest.
		JPanel loadTab = new JPanel( new MigLayout( "wrap 1, ins 0, gap 0", "[grow, fill]", "[][grow, fill]" ) );
		loadTab.add( bar );
		loadTab.add( scrollPane );
		return loadTab;
	}

	/**
	 * Used for tabs whose component is freed as a whole in release, if it is Releasable.
	 */
	private void addPage( String name, String title, Component page )
	{
		pageViews.add( page );
		addTab( name, title, page );
	}

	private void addTab( String name, String title, Component component )
	{
		tabKeys.add( name );
		tabs.addTab( title, component );
	}

	/**
	 * The inspector owner name of the selected tab: {@link #LOAD}, {@link #STATISTICS},
	 * {@link #MONITORING}, {@link LoadUIDistributionPageView#DISTRIBUTION} or
	 * {@link LoadUISchedulerPageView#SCHEDULE}.
	 */
	public String getSelectedTabName()
	{
		int index = tabs.getSelectedIndex();
		// The selected index is -1 only when the pane has no tabs; Load is returned then, so
		// callers always get a valid owner name.
		return index < 0 ? LOAD : tabKeys.get( index );
	}

	public void selectTab( String name )
	{
		// Unknown names give -1 and leave the selection as it is.
		int index = tabKeys.indexOf( name );
		if( index >= 0 )
			tabs.setSelectedIndex( index );
	}

	public ScenarioViewList getScenarioViewList()
	{
		return scenarioViewList;
	}

	/**
	 * The inspector in the inspector area, or null.
	 */
	public LoadUIInspectorPanel getShownInspector()
	{
		return shownInspector;
	}

	/**
	 * Called each time the workbench shows the editor: brings back the selected tab's inspector.
	 */
	public void onShow()
	{
		if( !released )
			inspectorHelper.restoreInspector( getSelectedTabName() );
	}

	/**
	 * Called by the event bus for every inspectable selection; a message without an inspector
	 * panel leaves the current inspector in place.
	 */
	@Handler
	public void onInspectableSelected( InspectableSelectedMessage message )
	{
		final LoadUIInspectorPanel inspector = message.getInspectorPanel();
		if( inspector == null )
			return;
		// The bus may deliver on any thread, while showInspector changes Swing components, so the
		// work is queued on the Swing thread.
		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				// The released flag is checked again here because release may run between queuing
				// and running. While the editor is hidden, only inspectors of this editor's own
				// facade are shown, so selections made in other editors do not overwrite its
				// column.
				if( !released && ( isShowing() || inspector.getLoadTestFacade() == loadTestFacade ) )
					showInspector( inspector );
			}
		} );
	}

	/**
	 * Replaces whatever the area held with the new inspector in a borderless scroll pane;
	 * revalidate then repaint is needed because components were removed and added after layout.
	 */
	private void showInspector( LoadUIInspectorPanel inspector )
	{
		shownInspector = inspector;
		inspectorArea.removeAll();
		JScrollPane scrollPane = new JScrollPane( inspector );
		scrollPane.setBorder( null );
		inspectorArea.add( scrollPane, BorderLayout.CENTER );
		inspectorArea.revalidate();
		inspectorArea.repaint();
	}

	public void release()
	{
		// Set first so that queued inspector runnables and later tab changes do nothing while the
		// parts are being freed.
		released = true;
		eventBus.unregister( this );

		scenarioViewList.release();
		loadTypePanel.release();
		distributionPanel.release();
		for( Component page : pageViews )
		{
			if( page instanceof Releasable )
				( ( Releasable )page ).release();
		}
		ScenarioItem.releaseComponents( this, eventBus );
		if( shownInspector != null )
			shownInspector.release();

		// The dialogs are null when running headless, because the constructor never made them.
		if( startingDialog != null )
		{
			startingDialog.release();
			startingDialog.dispose();
		}
		if( stoppingDialog != null )
		{
			stoppingDialog.release();
			stoppingDialog.dispose();
		}
		executionController.release();
		// Last, after everything that might still ask the helper for an inspector.
		LoadUIInspectorHelper.releaseInspectorHelper( loadTestFacade.getProjectId() );
	}
}
