/*
 * Shows one load scenario as a header row with an expand toggle, the scenario name, a load-profile
 * icon and an assertion summary. When expanded, the scenario's test-case list appears below the
 * header. The constructor builds the row and adds a rename/delete context menu that is disabled
 * while the test runs, then expands the view. The @Handler methods refresh the labels or the
 * target list when a notification's id matches this scenario's scene item. The static helpers for
 * naming, removing and opening a scenario do not depend on any view instance.
 */
package com.eviware.loadui.ui.view.scenario;

import com.eviware.loadui.api.events.command.scenario.LoadScenarioUpdateCommand;
import com.eviware.loadui.api.events.notify.profile.ProfileUpdateNotification;
import com.eviware.loadui.api.events.notify.scenario.LoadUIScenarioUpdateNotification;
import com.eviware.loadui.api.events.notify.targets.TestCaseUpdateNotification;
import com.eviware.loadui.ui.events.InspectableSelectedMessage;
import com.eviware.loadui.ui.utils.LoadUIInspectorHelper;
import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.loadui.ui.view.scenarioTarget.ScenarioTargetList;
import com.eviware.soapui.impl.wsdl.actions.iface.AbstractSwingAction;
import com.eviware.soapui.model.load.LoadTestScenarioModelItem;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.onboarding.EntryRegistry;
import com.welvitro.load.facade.AssertionOwner;
import com.welvitro.load.facade.LoadAssertion;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.loadui.view.inspectors.LoadUIInspectorPanel;
import com.welvitro.loadui.view.scenario.SelectScenarioNameDialog;
import com.welvitro.loadui.view.utils.FlatButton;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

/**
 * A view representing a single LoadScenario. This view is able to show/hide a
 * list of TestCases and allows for updating/browsing relevant properties of the
 * scenario.
 */
public class ScenarioView extends ScenarioItem implements ActionListener
{
	/**
	 * Commands set on the expand button; expand() and collapse() each install the opposite
	 * command, so every click toggles the state.
	 */
	private static final String EXPAND_COMMAND = "EXPAND";
	private static final String COLLAPSE_COMMAND = "COLLAPSE";

	private static final ImageIcon EXPANDED_ICON = UISupport.createImageIcon( "/small_expanded.png" );
	private static final ImageIcon COLLAPSED_ICON = UISupport.createImageIcon( "/small_collapsed.png" );
	private static final MessageSupport messages = MessageSupport.getMessages( ScenarioView.class );

	/**
	 * Passed to the inspector helper to say which panel the inspector belongs to.
	 */
	private String ownerPanel;
	public static final String RENAME_DIALOG_TITLE = messages.get( "ScenarioView.RenameDialog.Title" );
	public static final String RENAME_DIALOG_DESCRIPTION = messages.get( "ScenarioView.RenameDialog.Question" );

	private final LoadUITestUtils loadUITestUtils;
	private final LoadUIViewFactory viewFactory;
	private final JButton expandButton;
	private final JLabel titleLabel;
	private final JLabel assertionsLabel;
	private final JLabel profileLabel;
	private final ScenarioTargetList targetList;

	private LoadScenario scenario;
	private LoadUIInspectorHelper inspectorHelper;

	/**
	 * Starts false, but the constructor ends by calling expand(), so a new view appears expanded.
	 */
	private boolean expanded = false;

	private Color selectedColor = GlobalStyles.defaultSelectedColor();

	private ReadyApiEventBus eventBus;

	public ScenarioView( LoadScenario scenario, boolean standalone, String ownerPanel, final LoadUITestUtils loadUITestUtils,
			final LoadUIViewFactory viewFactory, ReadyApiEventBus eventBus )
	{
		super( scenario.getLoadTestFacade() );
		this.ownerPanel = ownerPanel;
		this.loadUITestUtils = loadUITestUtils;
		this.scenario = scenario;
		this.viewFactory = viewFactory;
		this.eventBus = eventBus;

		// A standalone view has no helper, so showInspector falls back to posting an
		// InspectableSelectedMessage on the event bus.
		inspectorHelper = standalone ? null : LoadUIInspectorHelper.getHelperForTest( loadTestFacade.getProjectId() );

		// Runs while expanded is still false, installing the single-row layout before the header
		// components are added.
		updateLayout();

		// Header components are added in the same order as the column constraints in updateLayout:
		// button, growing title, separator, profile, separator, assertions.
		expandButton = new FlatButton();
		expandButton.addActionListener( this );
		expandButton.setMaximumSize( new Dimension( 18, 18 ) );
		add( expandButton );

		titleLabel = new JLabel();
		add( titleLabel );
		add( createVerticalSeparator() );

		profileLabel = new JLabel();
		add( profileLabel );
		add( createVerticalSeparator() );

		assertionsLabel = new JLabel();
		add( assertionsLabel );

		// Created once and kept across collapse and expand; only expand() puts it into the panel.
		targetList = viewFactory.createScenarioTargetList( loadTestFacade, scenario );

		// Label updates are queued on the event thread, not applied immediately.
		updateInformation();

		addMouseListener( new MouseAdapter()
		{

			@Override public void mousePressed( MouseEvent e )
			{
				// Clicking anywhere on the panel moves keyboard focus to it.
				requestFocusInWindow();
				super.mousePressed( e );
			}

		} );

		JPopupMenu popup = new JPopupMenu();
		popup.add( new RenameAction() );
		popup.add( new DeleteAction() );
		popup.addPopupMenuListener( new PopupMenuListener()
		{

			@Override
			public void popupMenuWillBecomeVisible( PopupMenuEvent arg0 )
			{
				// Item states are recomputed every time the menu opens, so rename and delete are
				// disabled during a run and enabled again afterwards.
				for( Component c : ( ( JPopupMenu )arg0.getSource() ).getComponents() )
					c.setEnabled( !scenario.getLoadTestFacade().isRunning() );
			}

			@Override
			public void popupMenuWillBecomeInvisible( PopupMenuEvent arg0 )
			{
			}

			@Override
			public void popupMenuCanceled( PopupMenuEvent arg0 )
			{
			}
		} );

		setComponentPopupMenu( popup );

		// Switches to the two-row layout and adds the target list beneath the header.
		expand();

		// Registered under a key made from the load test model item id, a fixed text and the
		// scenario id.
		EntryRegistry.registerPanel( loadTestFacade.getLoadTestModelItem().getId() + "_ScenarioView" + scenario.getId(), this );
	}

	/**
	 * Opens a dialog prefilled with the current name and returns its value; RenameAction treats
	 * null as cancelled.
	 */
	public static String selectNameForScenario( LoadScenario scenario )
	{
		final SelectScenarioNameDialog dlg = new SelectScenarioNameDialog( scenario.getLoadTestFacade(), RENAME_DIALOG_TITLE,
				RENAME_DIALOG_DESCRIPTION, scenario.getName() );
		UISupport.showDialog( dlg );
		return dlg.getValue();
	}

	/**
	 * Checks run in order: the test must not be running, this must not be the last scenario, and
	 * the id must resolve. A failure at any step returns false, and the first two also show an
	 * error. Returns true only when the user confirms and the utility reports the removal.
	 */
	public static boolean removeScenario( LoadUITestUtils loadUITestUtils, LoadTestFacade loadTestFacade, String scenarioId )
	{
		if( loadTestFacade.isRunning() )
		{
			UISupport.showErrorMessage( messages.get( "ScenarioView.UnableRemoveScenarioWithRunningTest" ) );
			return false;
		}

		if( loadTestFacade.getScenarios().size() == 1 )
		{
			UISupport.showErrorMessage( messages.get( "ScenarioView.UnableRemoveLastScenario" ) );
			return false;
		}

		LoadScenario scenario = loadTestFacade.getScenarioById( scenarioId );
		if( scenario == null )
			return false;

		int numberOfLogs = scenario.getLoggingItems().size();

		String question = String.format( messages.get( "ScenarioView.RemoveDialog.Question" ), scenario.getName() );
		// With three logging items, for example, a second sentence carrying the number 3 is
		// appended to the question.
		if( numberOfLogs != 0 )
			question += " " + String.format( messages.get( "ScenarioView.RemoveDialog.LogDeleteQuestion" ), numberOfLogs );

		// The && short-circuits, so removal is attempted only after the user confirms.
		if( UISupport.confirm( question, messages.get( "ScenarioView.RemoveDialog.Title" ) )
				&& loadUITestUtils.removeScenario( loadTestFacade, scenarioId ) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public static void showEditorForScenario( LoadUITestUtils loadUITestUtils, LoadTestFacade loadTestFacade,
			LoadScenario scenario )
	{
		// Looks up the model item that stands for this scenario, then selects it and shows it.
		LoadTestScenarioModelItem scenarioItem = loadUITestUtils.modelItemByScenario( loadTestFacade, scenario );
		UISupport.selectAndShow( scenarioItem );
	}

	/**
	 * Both layouts use six columns with 8-pixel gaps, and only the title column grows. The
	 * expanded layout adds a second row spec to give the target list space below the header.
	 */
	private void updateLayout()
	{
		if( expanded )
		{
			setLayout( new MigLayout( "", "0[]8[grow, fill]8[]8[]8[]8[]0", "0[]8[]0" ) );
		}
		else
		{
			setLayout( new MigLayout( "", "0[]8[grow, fill]8[]8[]8[]8[]0", "0[]0" ) );
		}
	}

	protected void showInspector( LoadUIInspectorPanel inspectorPanel )
	{
		if( inspectorHelper != null )
		{
			inspectorHelper.showInspector( ownerPanel, inspectorPanel );
		}
		else
		{
			eventBus.postAsync( new InspectableSelectedMessage( inspectorPanel ) );
		}
	}

	/**
	 * When expanded, the whole panel is first filled with the panel background, then the header
	 * band is drawn in the active or inactive colours. The band height is the title height plus
	 * 13, with a minimum of 32; a 16-pixel label gives 29, which is raised to 32. The fillRect
	 * starting at y=5 squares off the band's lower rounded corners, and a border line is drawn at
	 * height+4.
	 */
	protected void paintBackground( Graphics g )
	{
		if( expanded )
		{
			int height = titleLabel.getHeight() + 13;
			if( height < 32 )
				height = 32;

			Graphics2D g2 = ( Graphics2D )g;
			g2.setPaint( createGradient( GlobalStyles.defaultPanelBackgroundColor(), GlobalStyles.defaultPanelBackgroundColor() ) );
			g2.fillRoundRect( 0, 0, getWidth(), getHeight(), 5, 5 );

			g2.setPaint( createGradient( getTopColor( getActive() ), getBottomColor( getActive() ) ) );
			g2.fillRoundRect( 0, 0, getWidth(), height, 5, 5 );
			g2.fillRect( 0, 5, getWidth(), height );

			g2.setColor( GlobalStyles.defaultBorderColor() );
			g2.drawLine( 0, height + 4, getWidth(), height + 4 );
		}
		else
		{
			super.paintBackground( g );
		}
	}

	public void configureAsSingleEditor()
	{
		// A zero maximum size hides the expand button, so the view cannot be collapsed.
		expandButton.setMaximumSize( new Dimension( 0, 0 ) );
		setBorder( new EmptyBorder( 8, 0, 8, 8 ) );
		selectedColor = GlobalStyles.defaultPanelBackgroundColor();
		updateUI();
	}

	public void onShow()
	{
		// Asynchronously announces this item as the selected one.
		eventBus.postAsync( new ScenarioItemSelectNotification( this ) );
	}

	public LoadScenario getScenario()
	{
		return scenario;
	}

	@Handler
	void onProfileChanged( ProfileUpdateNotification profileChangeMessage )
	{
		// The match uses the scene item id, not the scenario id, against the new profile's scene
		// item id.
		if( scenario.getSceneItem().getId().equals( profileChangeMessage.getNewProfile().getSceneItemId() ) )
			updateInformation();
	}

	@Handler
	public void onTestCaseUpdate( TestCaseUpdateNotification notification )
	{
		// Only updates for this scenario's canvas are applied, and only to the one test case named
		// by the component id.
		if( scenario.getSceneItem().getId().equals( notification.getCanvasId() ) )
		{
			targetList.updateTestCase( notification.getComponentId(), notification.getTestCase() );
		}
	}

	@Handler
	public void onScenarioPropertyChange( LoadUIScenarioUpdateNotification notification )
	{
		// Only changes to the "label" property refresh the header; all other property names are
		// ignored.
		if( notification.getPropertyName().equals( "label" ) && scenario.getSceneItem().getId().equals( notification.getScenarioId() ) )
		{
			updateInformation();
		}
	}

	@Override
	public void activate()
	{
		// Activating the view also opens the scenario inspector.
		super.activate();
		showScenarioInspector();
	}

	protected void showScenarioInspector()
	{
		showInspector( viewFactory.createScenarioInspector( scenario ) );
	}

	public void updateInformation()
	{
		// Because the work is deferred to the event dispatch thread, this method can be called
		// from any thread.
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				titleLabel.setText( scenario.getName() );
				updateAssertionsInformation();

				profileLabel.setToolTipText( scenario.getLoadProfile().getType().getName() );
				profileLabel.setIcon( UISupport.createImageIcon( scenario.getLoadProfile().getType().getImageIcon() ) );
				updateUI();
				repaint();
			}
		} );
	}

	@Override
	protected void updateAssertionsInformation()
	{
		// The owner is built from the scenario id with a null second argument; the inherited
		// updateAssertionLabel turns the returned list into the label's contents.
		List<LoadAssertion> assertionList = loadTestFacade.getAssertions( new AssertionOwner( scenario.getId(), null ) );
		updateAssertionLabel( assertionList, assertionsLabel );
	}

	public void expand()
	{
		expanded = true;
		updateLayout();
		expandButton.setActionCommand( COLLAPSE_COMMAND );
		expandButton.setIcon( EXPANDED_ICON );
		// Places the list at column 0, row 2, spanning seven cells, so it fills the full width
		// under the header.
		add( targetList, "grow, cell 0 2 7" );
		updateUI();
	}

	public void collapse()
	{
		expanded = false;
		updateLayout();
		expandButton.setActionCommand( EXPAND_COMMAND );
		expandButton.setIcon( COLLAPSED_ICON );
		// The list is only detached; the same instance is added back on the next expand.
		remove( targetList );
		updateUI();
	}

	public void actionPerformed( ActionEvent ae )
	{
		String command = ae.getActionCommand();
		// Each command matches at most one branch, so each click toggles exactly once.
		if( command.equals( COLLAPSE_COMMAND ) )
			collapse();
		if( command.equals( EXPAND_COMMAND ) )
			expand();
	}

	public class RenameAction extends AbstractSwingAction<Object>
	{
		public RenameAction()
		{
			super( messages.get( "ScenarioView.RenameAction.Name" ),
					messages.get( "ScenarioView.RenameAction.Description" ) );
		}

		public void actionPerformed( ActionEvent actionEvent, Object value )
		{
			String newName = selectNameForScenario( scenario );
			// Nothing is posted if the dialog was cancelled (null) or the name is unchanged.
			if( newName == null || newName.equals( scenario.getName() ) )
			{
				return;
			}
			else
			{
				// The rename is posted as a command on the global EventBus, not on the injected
				// eventBus; the header text changes later through onScenarioPropertyChange.
				EventBus.getEventBus().postAsync( new LoadScenarioUpdateCommand( scenario, "name", newName ) );
			}
		}
	}

	public class DeleteAction extends AbstractSwingAction<Object>
	{
		public DeleteAction()
		{
			super( messages.get( "ScenarioView.RemoveAction.Name" ),
					messages.get( "ScenarioView.RemoveAction.Description" ), "/delete.png" );
		}

		public void actionPerformed( ActionEvent actionEvent, Object value )
		{
			// The boolean result is not used; this view takes no further action after the removal.
			removeScenario( loadUITestUtils, loadTestFacade, scenario.getId() );
		}
	}
}
