/*
 * Shows a project's load-test overview, first as a "loading" card and then as an overview card
 * that is rebuilt from the project each time it reloads. The outer panel owns a two-card
 * CardLayout. The inner statistics panel fills the overview card and flips to it once its content
 * is built. That inner panel creates a PanelReloader with itself as the Reloadable, so project and
 * event changes rebuild everything through reload. Depending on project state it shows a
 * closed-project panel, an empty-project message with an add action, or a scrolled table of load
 * tests plus an optional description. release must be called to detach the reloader's listeners.
 */
package com.eviware.loadui.ui.view.overview;

import com.eviware.loadui.api.statistics.store.Execution;
import com.eviware.loadui.ui.actions.loaduitest.ShowLoadTestDesktopPanelAction;
import com.eviware.loadui.ui.actions.project.NewLoadUITestAction;
import com.eviware.loadui.ui.view.ProjectWrapper;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.project.OpenProjectAction;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.util.ModelItemIconFactory;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.ClosedProjectOverviewPanel;
import com.eviware.soapui.ui.MessageWithActionsPanel;
import com.eviware.soapui.ui.Reloadable;
import com.welvitro.load.LoadUITest;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.ready.ui.panel.ProjectDescriptionPanel;

import java.awt.CardLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadOverviewPanel extends JPanel
{

	private static final MessageSupport messages = MessageSupport.getMessages( LoadOverviewPanel.class );

	private Logger log = LoggerFactory.getLogger( LoadOverviewPanel.class );

	private static final String WAIT_PAGE = "WAIT";
	private static final String OVERVIEW_PAGE = "OVERVIEW";

	private final LoadStatisticsOverviewPanel overviewPanel;
	private final CardLayout layout = new CardLayout();

	/**
	 * The wait card is added first and shown explicitly, and reload runs here synchronously. The
	 * switch to the overview card happens only later, through showOverviewPage.
	 */
	public LoadOverviewPanel( WsdlProjectPro project, LoadUITestUtils loadUITestUtils,
			ShowLoadTestDesktopPanelAction showLoadTestAction, NewLoadUITestAction newLoadUITestAction,
			OpenProjectAction openProjectAction )
	{
		setLayout( layout );
		add( buildWaitPanel(), WAIT_PAGE );

		overviewPanel = new LoadStatisticsOverviewPanel( project, loadUITestUtils, showLoadTestAction,
				newLoadUITestAction, openProjectAction );
		add( overviewPanel, OVERVIEW_PAGE );
		layout.show( this, WAIT_PAGE );

		overviewPanel.reload();
	}

	private JPanel buildWaitPanel()
	{
		JPanel waitPanel = new JPanel( new MigLayout( "", "36[]36", "25[]25" ) );
		JLabel waitLabel = new JLabel( messages.get( "LoadOverviewPanel.Label.WaitLoadingData" ) );
		waitLabel.setFont( new Font( "Arial", Font.PLAIN, 28 ) );
		waitPanel.add( waitLabel );

		return waitPanel;
	}

	/**
	 * Queues the card switch on the Swing event thread whatever thread called reload. Until the
	 * queued task runs, the wait card stays visible.
	 */
	private void showOverviewPage()
	{
		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				layout.show( LoadOverviewPanel.this, OVERVIEW_PAGE );
			}
		} );
	}

	public void release()
	{
		overviewPanel.release();
	}

	/**
	 * Every listener callback from its PanelReloader calls reload, which discards and rebuilds the
	 * whole content. There is no incremental update.
	 */
	private class LoadStatisticsOverviewPanel extends JPanel implements Reloadable, Releasable
	{
		private final PanelReloader panelReloader;
		private ProjectWrapper projectWrapper;
		private final LoadUITestUtils loadUITestUtils;
		private WsdlProjectPro project;
		private ShowLoadTestDesktopPanelAction showLoadTestAction;
		private NewLoadUITestAction newLoadUITestAction;
		private OpenProjectAction openProjectAction;

		private LoadStatisticsOverviewPanel( WsdlProjectPro project, LoadUITestUtils loadUITestUtils,
				ShowLoadTestDesktopPanelAction showLoadTestAction, NewLoadUITestAction newLoadUITestAction,
				OpenProjectAction openProjectAction )
		{
			this.project = project;
			this.showLoadTestAction = showLoadTestAction;
			this.newLoadUITestAction = newLoadUITestAction;
			this.openProjectAction = openProjectAction;
			// One column and two rows: the project title row, then a content row that grows to
			// fill the rest of the panel.
			setLayout( new MigLayout( "insets 8", "[grow, fill]", "[][grow, fill]" ) );
			this.loadUITestUtils = loadUITestUtils;
			this.projectWrapper = new ProjectWrapper( project );
			panelReloader = new PanelReloader( this, projectWrapper );
		}

		/**
		 * Exactly one content panel follows the title, chosen in order. A closed project wins even
		 * if it has load tests, and an open project with no load tests gets the empty message.
		 */
		private void buildContent()
		{
			add( UISupport.buildVeryBigLabel( projectWrapper.getProjectName() ), "growx, wrap" );

			String description = projectWrapper.getDescription();
			List<LoadTestModelItem> loadTests = projectWrapper.getLoadTests();

			if( !project.isOpen() )
			{
				addProjectClosedPanel();
			}
			else if( loadTests.isEmpty() )
			{
				addProjectEmptyPanel();
			}
			else
			{
				addStatisticsPanel( description, loadTests );
			}
			LoadOverviewPanel.this.showOverviewPage();
		}

		private void addProjectClosedPanel()
		{
			add( new ClosedProjectOverviewPanel( project, openProjectAction ) );
		}

		private void addProjectEmptyPanel()
		{
			add( new MessageWithActionsPanel( messages.get( "LoadOverviewPanel.Label.ProjectEmpty" ),
					new AddNewLoadTestAction(), messages.get( "LoadOverviewPanel.Label.AddLoadTest" ) ) );
		}

		/**
		 * The description panel is added only when the description is neither null nor empty.
		 */
		private void addStatisticsPanel( String description, List<LoadTestModelItem> loadTests )
		{
			JPanel statisticsAndDescriptionPanel = new JPanel( new MigLayout() );
			statisticsAndDescriptionPanel.add( buildStatisticsPanel( loadTests ), "growx, wrap" );
			if( !StringUtils.isNullOrEmpty( description ) )
				statisticsAndDescriptionPanel.add( new ProjectDescriptionPanel( description ) );

			CommonJScrollPane scrollPane = new CommonJScrollPane( statisticsAndDescriptionPanel );
			scrollPane.setBorder( BorderFactory.createEmptyBorder() );
			add( scrollPane );
		}

		/**
		 * The six header cells end with "wrap", so each row must add exactly six cells to keep the
		 * grid aligned. A skipped test adds none.
		 */
		private JPanel buildStatisticsPanel( List<LoadTestModelItem> loadTests )
		{
			JPanel statisticsPanel = new JPanel( new MigLayout( "gapx 20" ) );

			statisticsPanel.add( UISupport.buildBoldLabel( messages.get( "LoadOverviewPanel.Table.Name" ) ) );
			statisticsPanel.add( UISupport.buildBoldLabel( messages.get( "LoadOverviewPanel.Table.LoadType" ) ) );
			statisticsPanel.add( UISupport.buildBoldLabel( messages.get( "LoadOverviewPanel.Table.LoadProfiles" ) ) );
			statisticsPanel.add( UISupport.buildBoldLabel( messages.get( "LoadOverviewPanel.Table.TotalRuns" ) ) );
			statisticsPanel.add( UISupport.buildBoldLabel( messages.get( "LoadOverviewPanel.Table.LastRun" ) ) );
			statisticsPanel.add( UISupport.buildBoldLabel( messages.get( "LoadOverviewPanel.Table.Status" ) ), "wrap" );

			for( LoadTestModelItem item : loadTests )
			{
				LoadTestFacade facade = getLoadTestFacade( item );
				// A test whose facade cannot be obtained is left out of the table entirely, though
				// it still counts as a load test for the empty-project check.
				if( facade == null )
					continue;

				statisticsPanel.add( buildTestCasePanel( item ) );

				String loadType = "n/a";
				String loadProfile = "";
				// The load type is overwritten on each pass, so the last scenario's type is shown.
				// Profile names are joined, so scenarios with profile names A and B give "A, B".
				// With no scenarios the cells read "n/a" and empty.
				for( LoadScenario scenario : facade.getScenarios() )
				{
					loadType = scenario.getLoadProfile().getType().getLoadGeneratorType().getSimpleLabel();
					if( StringUtils.isNullOrEmpty( loadProfile ) )
						loadProfile = scenario.getLoadProfile().getType().getName();
					else
						loadProfile = String.format( "%s, %s", loadProfile, scenario.getLoadProfile().getType()
								.getName() );
				}
				statisticsPanel.add( new JLabel( loadType ) );
				statisticsPanel.add( new JLabel( loadProfile ) );

				List<Execution> executions = facade.getExecutions();
				// The first execution in the returned list is treated as the last run.
				Execution lastExecution = executions.isEmpty() ? null : executions.get( 0 );

				statisticsPanel.add( new JLabel( String.valueOf( executions.size() ) ) );
				// The start time is rendered through Date's default toString format.
				statisticsPanel.add( new JLabel( String.valueOf( lastExecution == null ? "n/a" : new Date(
						lastExecution.getStartTime() ) ) ) );
				// "n/a" when there has been no run, FAILED when the facade reports assertion
				// failures, otherwise FINISHED.
				statisticsPanel.add( new JLabel( lastExecution == null ? "n/a" : facade.hasAssertionFailures() ? TestRunner.Status.FAILED.toString()
						: TestRunner.Status.FINISHED.toString() ), "wrap" );
			}
			return statisticsPanel;
		}

		private JPanel buildTestCasePanel( final LoadTestModelItem item )
		{
			JPanel testCasePanel = new JPanel( new MigLayout( "insets 0" ) );

			ImageIcon image = UISupport.createImageIcon( ModelItemIconFactory.getIconPath( LoadTest.class ) );
			testCasePanel.add( new JLabel( image ), "grow, split 2" );
			testCasePanel.add( new JLabel( item.getName() ) );

			testCasePanel.addMouseListener( new MouseAdapter()
			{
				@Override
				public void mouseClicked( MouseEvent e )
				{
					SwingUtilities.invokeLater( new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								UISupport.setHourglassCursor();
								// The test is looked up again by id at click time, not taken from
								// the captured item. The finally block restores the cursor even if
								// the action throws.
								showLoadTestAction
										.perform( projectWrapper.getLoadTestWithId( item.getId() ), null );
							}
							finally
							{
								UISupport.resetCursor();
							}
						}
					} );
				}
			} );

			return testCasePanel;
		}

		/**
		 * Any exception from the conversion or facade lookup is logged at debug level and turned
		 * into null, which the table uses to skip the row.
		 */
		private LoadTestFacade getLoadTestFacade( LoadTestModelItem item )
		{
			try
			{
				LoadUITest loadUITest = loadUITestUtils.asLoadUITest( item );
				return loadUITest.getLoadTestFacade();
			}
			catch( Exception e )
			{
				log.debug( messages.get( "LoadOverviewPanel.LoadUITestException" ) + e );
				return null;
			}
		}

		public void release()
		{
			panelReloader.release();
		}

		@Override
		public void reload()
		{
			// removeAll must come first because buildContent only adds components, so skipping it
			// would stack a second copy of the content under the first.
			removeAll();
			buildContent();
			revalidate();
		}

		/**
		 * An inner class, so it uses the enclosing panel's project and new-test action. Its
		 * tooltip is taken from that action's description.
		 */
		private class AddNewLoadTestAction extends AbstractAction
		{
			AddNewLoadTestAction()
			{
				putValue( SMALL_ICON, UISupport.createImageIcon( "/add.gif" ) );
				putValue( SHORT_DESCRIPTION, newLoadUITestAction.getDescription() );
			}

			@Override
			public void actionPerformed( ActionEvent e )
			{
				newLoadUITestAction.perform( project, null );
			}
		}

	}
}
