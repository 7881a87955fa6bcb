/*
 * Shows one test-case target of a load scenario as a collapsible block. The block has a header row
 * (TestCaseView) holding the expand button, the test case label and an assertion summary. When
 * expanded, a three-column grid sits under the header, with one step row, link icon and response
 * row per test step. The grid is rebuilt whenever the test case's "testSteps" property changes or
 * a step-moved notification arrives on the event bus. Selecting any row routes an inspector either
 * through a per-project helper or through the global event bus. Callers must call release to
 * unregister from the bus and detach the test case listener.
 */
package com.eviware.loadui.ui.view.scenario;

import com.eviware.loadui.api.events.notify.targets.LoopRemovedNotification;
import com.eviware.loadui.api.events.notify.targets.TargetRenamedNotification;
import com.eviware.loadui.api.events.notify.targets.TestCaseUpdateNotification;
import com.eviware.loadui.ui.events.InspectableSelectedMessage;
import com.eviware.loadui.ui.utils.LoadUIActionFactory;
import com.eviware.loadui.ui.utils.LoadUIInspectorHelper;
import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.loadui.ui.view.scenarioTarget.ScenarioTargetList;
import com.eviware.loadui.ui.view.scenarioTarget.TargetPopupActions;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.notification.TestStepMovedNotification;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.AssertionOwner;
import com.welvitro.load.facade.LoadAssertion;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.impl.targets.TestCaseLoadTarget;
import com.welvitro.loadui.view.inspectors.LoadUIInspectorPanel;
import com.welvitro.loadui.view.test.LoadUITestPanel;
import com.welvitro.loadui.view.utils.FlatButton;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

public class ScenarioTestStepsList extends JPanel implements ActionListener, PropertyChangeListener
{
	/**
	 * Message bundle scoped to this class; it supplies the text of each response row.
	 */
	private static MessageSupport messages = MessageSupport.getMessages( ScenarioTestStepsList.class );

	/**
	 * The listener is registered for this property name only, so only changes to the step
	 * collection trigger a rebuild.
	 */
	private static final String STEPS_PROPERTY_NAME = "testSteps";
	/**
	 * The action command stored on expandButton doubles as the expanded/collapsed state;
	 * isExpanded reads it back.
	 */
	private static final String EXPAND_COMMAND = "EXPAND";
	private static final String COLLAPSE_COMMAND = "COLLAPSE";

	private static final ImageIcon EXPANDED_ICON = UISupport.createImageIcon( "/small_expanded.png" );
	private static final ImageIcon COLLAPSED_ICON = UISupport.createImageIcon( "/small_collapsed.png" );
	private static final ImageIcon LINK_ICON = UISupport.createImageIcon( "/response_link.png" );
	/**
	 * Kept so setTestCase can detach its listener from the previous test case before switching.
	 */
	private WsdlTestCase testCase = null;
	private ReadyApiEventBus eventBus;
	private final TestCaseView testCaseView;
	private final TestCaseLoadTarget target;
	private LoadUIViewFactory viewFactory;
	private LoadUIActionFactory actionFactory;
	private ScenarioTargetList scenarioTargetList;
	private LoadScenario loadScenario;
	/**
	 * Owned here but placed as the first cell of the TestCaseView header.
	 */
	private final JButton expandButton;
	/**
	 * Added to and removed from this panel on expand and collapse; its contents are rebuilt by
	 * TestCaseView.updateInformation whether or not it is shown.
	 */
	private final JPanel stepsList;
	/**
	 * Null in a standalone view, in which case showInspector posts to the global event bus
	 * instead.
	 */
	private LoadUIInspectorHelper inspectorHelper;


	/**
	 * Order matters here: testCase, expandButton, target and stepsList must all be set before
	 * TestCaseView is built, because its constructor adds expandButton and immediately fills
	 * stepsList from the test case and the target's assertions.
	 */
	public ScenarioTestStepsList( LoadUIViewFactory viewFactory, LoadUIActionFactory actionFactory,
										ReadyApiEventBus eventBus, ScenarioTargetList scenarioTargetList,
										boolean standaloneView, LoadScenario loadScenario, TestCaseLoadTarget target )
	{
		this.viewFactory = viewFactory;
		this.actionFactory = actionFactory;
		this.scenarioTargetList = scenarioTargetList;
		this.loadScenario = loadScenario;
		this.eventBus = eventBus;
		eventBus.register( this );
		inspectorHelper = standaloneView ? null : LoadUIInspectorHelper.getHelperForTest( loadScenario.getLoadTestFacade()
				.getProjectId() );

		setTestCase( target.getTestCase() );

		setLayout( new MigLayout( "wrap 1", "0[grow, fill]0", "0[]0" ) );

		expandButton = new FlatButton();
		expandButton.setName( "ExpandTarget" );
		expandButton.addActionListener( this );
		expandButton.setMaximumSize( new Dimension( 18, 18 ) );

		this.target = target;

		// Three columns per step (label, link icon, response); the 20-pixel left inset indents the
		// steps under the header.
		stepsList = new JPanel( new MigLayout( "wrap 3", "20[grow, fill]0[]0[]0", "8[]8" ) );

		testCaseView = new TestCaseView( loadScenario.getLoadTestFacade() );

		add( testCaseView );

		// Starts collapsed; removing stepsList before it was ever added leaves the panel
		// unchanged, so this only sets the button's command and icon.
		collapse();

	}

	/**
	 * Detaches from the bus and from the test case; the step rows inside stepsList are not
	 * released here.
	 */
	public void release()
	{
		eventBus.unregister( this );
		setTestCase( null );
	}

	/**
	 * Passing null only detaches the current listener; passing a new test case moves the listener
	 * to it.
	 */
	public void setTestCase( WsdlTestCase testCase )
	{
		if( this.testCase != null )
			this.testCase.removePropertyChangeListener( STEPS_PROPERTY_NAME, this );

		this.testCase = testCase;

		if( this.testCase != null )
			this.testCase.addPropertyChangeListener( STEPS_PROPERTY_NAME, this );
	}

	protected void showInspector( LoadUIInspectorPanel inspectorPanel )
	{
		if( inspectorHelper != null )
		{
			inspectorHelper.showInspector( LoadUITestPanel.LOAD, inspectorPanel );
		}
		else
		{
			EventBus.getEventBus().postAsync( new InspectableSelectedMessage( inspectorPanel ) );
		}

	}

	/**
	 * Receives only "testSteps" events, because of how the listener was registered, and answers
	 * with a full rebuild.
	 */
	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		updateInformation();
	}

	@Handler
	public void handleTestStepMovedNotification( TestStepMovedNotification notification )
	{
		updateInformation();
	}

	/**
	 * Delegates to the header, which relabels and rebuilds every step row.
	 */
	public void updateInformation()
	{
		testCaseView.updateInformation();
	}

	/**
	 * The command is read once into a local variable, so after expand() switches the button to
	 * COLLAPSE the second check still compares "EXPAND" and does not undo the toggle. Example:
	 * clicking a collapsed block yields "EXPAND", so only expand() runs and isExpanded() then
	 * returns true.
	 */
	@Override
	public void actionPerformed( ActionEvent ae )
	{
		String command = ae.getActionCommand();

		if( command.equals( COLLAPSE_COMMAND ) )
			collapse();

		if( command.equals( EXPAND_COMMAND ) )
			expand();
	}

	private void expand()
	{
		expandButton.setActionCommand( COLLAPSE_COMMAND );
		expandButton.setIcon( EXPANDED_ICON );
		add( stepsList );
		updateUI();
	}

	private void collapse()
	{
		expandButton.setActionCommand( EXPAND_COMMAND );
		expandButton.setIcon( COLLAPSED_ICON );
		remove( stepsList );
		updateUI();
	}

	/**
	 * True after expand() and false after collapse(), since each sets the button's command.
	 */
	public boolean isExpanded()
	{
		return expandButton.getActionCommand().equals( COLLAPSE_COMMAND );
	}

	/**
	 * The header's bounds are already in this panel's coordinates. Step bounds are relative to
	 * stepsList, so each is shifted by stepsList's position; for example, a step at (0,8) in a
	 * stepsList placed at (0,30) yields (0,38). When the list is not showing, only the header
	 * rectangle is returned, and icons and responses are never included.
	 */
	public List<Rectangle> getChildAreas()
	{
		ArrayList<Rectangle> childRectangles = new ArrayList<Rectangle>();

		childRectangles.add( testCaseView.getBounds() );

		if( stepsList.isShowing() )
		{
			List<Component> stepComponents = testCaseView.getTestStepComponents();

			for( Component stepComponent : stepComponents )
			{
				Rectangle rect = stepComponent.getBounds();
				rect.translate( stepsList.getX(), stepsList.getY() );

				childRectangles.add( rect );
			}
		}

		return childRectangles;
	}

	/**
	 * Header row for the target. It owns the step rows, handles target-level notifications and,
	 * when a target list is given, acts as the drag source and drop target for reordering targets.
	 */
	public class TestCaseView extends ScenarioItem
	{
		private final JLabel testCaseLabel;
		private final JLabel assertionsLabel;
		/**
		 * Step views in test-step order, cleared and refilled by each rebuild.
		 */
		private List<TestStepView> testStepViews;

		public LoadScenario getScenario()
		{
			return loadScenario;
		}


		public TestCaseLoadTarget testCaseLoadTarget()
		{
			return target;
		}

		private TestCaseView( LoadTestFacade loadTestFacade )
		{
			super( loadTestFacade );
			setLayout( new MigLayout( "", "0[]8[grow, fill]8[]8[]0", "0[]0" ) );
			add( expandButton );

			testStepViews = new ArrayList<TestStepView>();

			testCaseLabel = new JLabel();
			assertionsLabel = new JLabel();
			add( testCaseLabel );
			add( createVerticalSeparator() );
			add( assertionsLabel );

			// Fills stepsList right away, even though the block starts collapsed.
			updateInformation();
			addMouseListener( new MouseAdapter()
			{
				@Override
				public void mousePressed( MouseEvent e )
				{
					// Remember the panel a drag starts from, so drops are only accepted within the same list
					ScenarioTargetList.dragSourcePanel = TestCaseView.this.getParent().getParent().getParent().getParent();
					// Right-click is checked first and shows the target popup. A double-click
					// opens the test case. Any other left press starts a MOVE drag and returns
					// early, which skips super.mousePressed.
					if( e.getButton() == MouseEvent.BUTTON3 )
					{
						JPopupMenu popupMenu = TargetPopupActions.createTargetPopupMenu( actionFactory, loadScenario, target );
						popupMenu.show( TestCaseView.this, e.getX(), e.getY() );
						TestCaseView.this.setComponentPopupMenu( popupMenu );
					}
					else if( e.getClickCount() == 2 && !e.isConsumed() )
					{
						UISupport.selectAndShow( testCase );
					}
					else if( SwingUtilities.isLeftMouseButton( e ) )
					{
						JComponent c = ( JComponent )e.getSource();
						if( c != null )
						{
							TransferHandler handler = c.getTransferHandler();
							if( handler != null )
								handler.exportAsDrag( c, e, TransferHandler.MOVE );
							return;
						}
					}
					super.mousePressed( e );
				}
			} );
			// Without a target list there is no transfer handler, so the drag export above finds a
			// null handler and does nothing.
			if( scenarioTargetList != null )
			{
				setTransferHandler( new TransferHandler( "Target" )
				{

					// Accepts only a transfer offering exactly one flavor, and that flavor must be
					// the target-move flavor.
					private boolean isAccabltableFlavors( DataFlavor[] dataFlavors )
					{
						return dataFlavors.length == 1 && dataFlavors[0].equals( ScenarioTargetList.moveTargetFlavor );
					}

					@Override
					public boolean canImport( TransferSupport info )
					{
						// Rejects drops that did not start from the same list panel recorded in
						// mousePressed.
						if( !TestCaseView.this.getParent().getParent().getParent().getParent()
								.equals( ScenarioTargetList.dragSourcePanel ) )
						{
							return false;
						}
						return isAccabltableFlavors( info.getDataFlavors() );
					}

					@Override
					protected Transferable createTransferable( JComponent c )
					{
						return new Transferable()
						{
							public DataFlavor[] getTransferDataFlavors()
							{
								// While the load test is running, no flavors are offered, so the
								// length check in isAccabltableFlavors fails and no drop is
								// accepted.
								if( loadScenario.getLoadTestFacade().isRunning() )
									return new DataFlavor[] {};
								return new DataFlavor[] { ScenarioTargetList.moveTargetFlavor };
							}

							public boolean isDataFlavorSupported( DataFlavor flavor )
							{
								return flavor.equals( ScenarioTargetList.moveTargetFlavor );
							}

							public Object getTransferData( DataFlavor flavor ) throws UnsupportedFlavorException,
									IOException
							{
								if( flavor.equals( ScenarioTargetList.moveTargetFlavor ) )
								{
									// The payload is this row's own target, the one being dragged.
									return target;
								}
								else
								{
									throw new UnsupportedFlavorException( flavor );
								}
							}
						};
					}

					@Override
					public int getSourceActions( JComponent c )
					{
						return MOVE;
					}

					@Override
					public boolean importData( TransferSupport info )
					{
						// Non-drop imports, such as paste, are refused.
						if( !info.isDrop() || !isAccabltableFlavors( info.getDataFlavors() ) )
						{
							return false;
						}
						Object transferData = null;
						try
						{
							transferData = info.getTransferable().getTransferData( ScenarioTargetList.moveTargetFlavor );
						}
						catch( UnsupportedFlavorException e )
						{
							return false;
						}
						catch( IOException e )
						{
							return false;
						}

						if( transferData instanceof LoadTarget )
						{
							// Dropping a row onto itself reports success without moving anything;
							// otherwise the dragged target is moved relative to this one.
							if( transferData != target )
							{
								scenarioTargetList.moveTarget( ( LoadTarget )transferData, target );
							}
							return true;
						}
						else
						{
							return false;
						}
					}
				} );
			}

		}

		/**
		 * Returns a fresh list holding only the step label views, so callers cannot change
		 * testStepViews.
		 */
		public List<Component> getTestStepComponents()
		{
			ArrayList<Component> result = new ArrayList<Component>();

			for( TestStepView view : testStepViews )
				result.add( view );

			return result;
		}

		@Handler
		public void handleTargetRenamedNotification( TargetRenamedNotification notification )
		{
			// Filters by component id so only this target's rename is handled. The label and
			// inspector updates then run on the Swing event dispatch thread through invokeLater.
			if( notification.getTargetComponentId().equals( target.getComponentId() ) )
			{
				SwingUtilities.invokeLater( new Runnable()
				{
					@Override
					public void run()
					{
						testCaseLabel.setText( testCase.getLabel() );
						// Rebuilds the inspector only when the header is the active item, so it
						// shows the new name.
						if( testCaseView.getActive() )
						{
							showTestCaseInspector();
						}
					}
				} );
			}
		}

		@Handler
		public void handleTestCaseUpdateNotification( TestCaseUpdateNotification notification )
		{
			// Reacts only when both the scenario id and the target's component id match, then
			// reopens the target inspector on the event dispatch thread.
			if( notification.getCanvasId().equals( loadScenario.getId() ) && target instanceof TestCaseLoadTarget
					&& notification.getComponentId().equals( target.getComponentId() ) )
			{
				SwingUtilities.invokeLater( new Runnable()
				{
					@Override
					public void run()
					{
						showTestCaseInspector();
					}
				} );
			}
		}

		/**
		 * Rebuilds every step row from scratch, releasing the old ones, and adds components in the
		 * order step, icon, response to fit the three-column layout. A test case with no steps
		 * leaves stepsList empty.
		 */
		protected void updateInformation()
		{
			updateAssertionsInformation();

			testCaseLabel.setText( testCase.getLabel() );
			testStepViews.clear();
			// Runs before removeAll, while the old rows are still children of stepsList, so they
			// can drop their listeners.
			ScenarioItem.releaseComponents( stepsList, eventBus );
			stepsList.removeAll();
			for( int index = 0; index < testCase.getTestStepCount(); index++ )
			{
				WsdlTestStep testStep = testCase.getTestStepAt( index );
				JLabel icon = new JLabel( LINK_ICON );
				// loadTestFacade is the field inherited from ScenarioItem.
				ResponseView response = new ResponseView( loadTestFacade, testStep );
				TestStepView step = new TestStepView( testStep, icon, response );
				stepsList.add( step );
				stepsList.add( icon );
				stepsList.add( response );
				testStepViews.add( step );
			}

			updateUI();
		}

		@Override
		protected void updateAssertionsInformation()
		{
			// Assertions for the header are keyed by scenario and target only, with no step.
			List<LoadAssertion> loadAssertionList = loadTestFacade.getAssertions( new AssertionOwner( loadScenario.getId(),
					target.getId() ) );
			updateAssertionLabel( loadAssertionList, assertionsLabel );
		}

		/**
		 * Compares step instances by identity and skips the icon and response cells in the grid.
		 */
		private boolean testStepExists( WsdlTestStep testStep )
		{
			for( int index = 0; index < stepsList.getComponentCount(); index++ )
			{
				if( stepsList.getComponent( index ) instanceof TestStepView )
				{
					TestStepView view = ( TestStepView )stepsList.getComponent( index );
					if( view.testStep == testStep )
						return true;
				}
			}

			return false;
		}

		@Override
		public void activate()
		{
			super.activate();
			// Activating the header shows the target inspector.
			showTestCaseInspector();
		}

		protected void showTestCaseInspector()
		{
			showInspector( viewFactory.createTargetInspector( loadScenario, target ) );
		}

		@Handler
		public void handleLoopRemovedNotification( LoopRemovedNotification notification )
		{
			// Matches the scenario's scene item id against the notification's scenario, then
			// switches the inspector to the whole scenario.
			if( getScenario().getSceneItem().getId().equals( notification.getScenario().getId() ) )
			{
				SwingUtilities.invokeLater( new Runnable()
				{
					@Override
					public void run()
					{
						showInspector( viewFactory.createScenarioInspector( loadScenario ) );
					}
				} );
			}
		}
	}

	/**
	 * Label cell for one test step. It keeps references to the link icon and response cell built
	 * for the same grid row.
	 */
	private class TestStepView extends ScenarioItem implements PropertyChangeListener
	{
		private final WsdlTestStep testStep;
		private final JLabel testStepLabel;
		private final JLabel linkedIcon;
		private final ResponseView linkedResponse;

		private TestStepView( WsdlTestStep testStep, JLabel linkedIcon, ResponseView linkedResponse )
		{
			super( null );
			setLayout( new MigLayout( "", "0[grow, fill]0", "0[]0" ) );

			this.testStep = testStep;
			this.linkedIcon = linkedIcon;
			this.linkedResponse = linkedResponse;

			testStepLabel = new JLabel();
			add( testStepLabel );

			updateInformation();

			addMouseListener( new MouseAdapter()
			{
				@Override
				public void mousePressed( MouseEvent e )
				{
					if( e.getClickCount() == 2 && !e.isConsumed() )
					{
						UISupport.selectAndShow( testStep );
					}
					else if( e.getButton() == MouseEvent.BUTTON3 )
					{
						JPopupMenu popupMenu = TestStepPopupActions.createTestStepPopupMenu( actionFactory, loadScenario,
								target, testStep );
						popupMenu.show( TestStepView.this, e.getX(), e.getY() );
						TestStepView.this.setComponentPopupMenu( popupMenu );
					}
					super.mousePressed( e );
				}
			} );

			// Only label changes are observed, and they refresh the text and icon.
			testStep.addPropertyChangeListener( ModelItem.LABEL_PROPERTY, this );
		}

		@Override
		public void release()
		{
			// Called through ScenarioItem.releaseComponents during a rebuild, so old rows stop
			// listening to their steps.
			testStep.removePropertyChangeListener( this );
		}

		@Override
		public void propertyChange( PropertyChangeEvent evt )
		{
			String propertyName = evt.getPropertyName();

			if( propertyName.equals( ModelItem.LABEL_PROPERTY ) )
				updateInformation();
		}

		protected void updateInformation()
		{
			testStepLabel.setText( testStep.getLabel() );
			testStepLabel.setIcon( testStep.getIcon() );
		}

		/**
		 * Step rows show no assertion summary, so there is nothing to update.
		 */
		@Override
		protected void updateAssertionsInformation()
		{
		}

		@Override
		public void activate()
		{
			super.activate();
			showInspector( viewFactory.createTestStepInspector( loadScenario, testStep ) );
		}
	}

	/**
	 * Response cell for one test step, showing a fixed caption and the assertions attached to that
	 * step's response.
	 */
	private class ResponseView extends ScenarioItem
	{
		private final JLabel responseLabel;
		private final JLabel assertionsLabel;
		private WsdlTestStep testStep;

		private ResponseView( LoadTestFacade loadTestFacade, WsdlTestStep testStep )
		{
			super( loadTestFacade );
			this.testStep = testStep;

			setLayout( new MigLayout( "", "[grow, fill]8[]8[]0", "0[]0" ) );

			responseLabel = new JLabel();

			assertionsLabel = new JLabel();
			add( responseLabel );
			add( createVerticalSeparator() );
			add( assertionsLabel );

			updateInformation();

			addMouseListener( new MouseAdapter()
			{
				@Override
				public void mousePressed( MouseEvent e )
				{
					if( e.getClickCount() == 2 && !e.isConsumed() )
					{
						UISupport.selectAndShow( testStep );
					}
					super.mousePressed( e );
				}
			} );
		}

		protected void updateInformation()
		{
			// The caption is the same for every step and comes from the message bundle.
			responseLabel.setText( messages.get( "ScenarioTestStepsList.Response" ) );
			updateAssertionsInformation();
		}

		@Override
		protected void updateAssertionsInformation()
		{
			// Assertions here are keyed by scenario, target, step id and step label, which is
			// narrower than the header's owner.
			List<LoadAssertion> loadAssertionList = loadTestFacade.getAssertions( new AssertionOwner( loadScenario.getId(),
					target.getId(), testStep.getId(), testStep.getLabel() ) );
			updateAssertionLabel( loadAssertionList, assertionsLabel );
		}

		@Override
		public void activate()
		{
			super.activate();
			// Activating the cell shows the response inspector for this target and step.
			showInspector( viewFactory.createTestStepResponseInspector( loadScenario, target, testStep ) );
		}
	}
}
