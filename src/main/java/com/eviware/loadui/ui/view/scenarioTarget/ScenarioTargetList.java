/*
 * Shows a scenario's load targets as a vertical column in a grid layout, with a toolbar above it
 * and loop views placed in extra columns to the left. It also paints arrows between consecutive
 * targets and lines from each loop to its start and end targets. The constructor builds everything
 * once through updateView, computing loop nesting depths first because the number of grid columns
 * depends on the deepest loop. After that the view changes only through event-bus handlers for
 * added, moved and removed targets and loops; these compare project and scenario ids and do their
 * Swing work inside invokeLater. Reordering edits use removeAllViewsFromPanel, then a change to
 * targetViews or loopViews, then restoreViewsOnPanel, which re-adds targets before loops so target
 * views keep component indices 0 to n-1.
 */
package com.eviware.loadui.ui.view.scenarioTarget;

import com.eviware.loadui.api.events.command.targets.MoveTargetToPositionCommand;
import com.eviware.loadui.api.events.notify.targets.AddLoopNotification;
import com.eviware.loadui.api.events.notify.targets.AddTargetToScenarioNotification;
import com.eviware.loadui.api.events.notify.targets.LoopRemovedNotification;
import com.eviware.loadui.api.events.notify.targets.MoveTargetToPositionNotification;
import com.eviware.loadui.api.events.notify.targets.TargetRemovedNotification;
import com.eviware.loadui.api.events.notify.targets.UpdateLoopNotification;
import com.eviware.loadui.ui.events.InspectableSelectedMessage;
import com.eviware.loadui.ui.utils.LoadUIActionFactory;
import com.eviware.loadui.ui.utils.LoadUIInspectorHelper;
import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.loadui.ui.view.scenario.ScenarioItem;
import com.eviware.loadui.ui.view.scenario.ScenarioItemSelectNotification;
import com.eviware.loadui.ui.view.scenario.ScenarioTestStepsList;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.MessageSupport;
import com.google.common.base.Preconditions;
import com.welvitro.load.facade.LoadFlowContolItem;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.impl.flow.LoadLoopFlowControlItem;
import com.welvitro.load.facade.impl.targets.TestCaseLoadTarget;
import com.welvitro.loadui.view.inspectors.LoadUIInspectorPanel;
import com.welvitro.loadui.view.test.LoadUITestPanel;
import com.welvitro.loadui.view.utils.FlatButton;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

public class ScenarioTargetList extends JPanel
{
	/**
	 * Data flavor for a dragged target; the drop handler accepts a transfer only when this is its
	 * single flavor.
	 */
	public static final DataFlavor moveTargetFlavor = new DataFlavor(LoadTarget.class, "Move Target");
	/**
	 * Static, so it is shared by every instance; canImport rejects a drop unless this field holds
	 * this very list.
	 */
	public static Object dragSourcePanel = null;

	/**
	 * The 16px vertical gap set in the target grid layout; the arrows between targets must fit
	 * inside it.
	 */
	private static final int GAP_Y = 32 / 2;
	/**
	 * Space between a target view's edge and the start or tip of its connecting arrow, 2 px.
	 */
	private static final int ARROW_GAP = 4 / 2;
	/**
	 * Also subtracted from line ends so a 2 px line stops short of the arrow head instead of
	 * running into it.
	 */
	private static final int WIDE_STROKE_WIDTH = 2;

	private static final Color LINE_COLOR = new Color( 0x66, 0x66, 0x66 );
	private static final Color DISABLED_LINE_COLOR = GlobalStyles.defaultBorderColor();

	private static final BasicStroke WIDE_STROKE = new BasicStroke( WIDE_STROKE_WIDTH );
	/**
	 * Same width as WIDE_STROKE but dashed, with 10 px dashes and 10 px gaps; used for lines of
	 * disabled loops.
	 */
	private static final BasicStroke DASHED_STROKE = new BasicStroke( WIDE_STROKE_WIDTH, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 10 }, 0 );

	private static MessageSupport messages = MessageSupport.getMessages( ScenarioTargetList.class );

	private final ArrowDrawUtils arrowDrawUtils = new ArrowDrawUtils();

	/**
	 * May be null; showInspector then posts an InspectableSelectedMessage on the event bus
	 * instead.
	 */
	private final LoadUIInspectorHelper inspectorHelper;

	private LoadUIViewFactory viewFactory;
   private LoadUIActionFactory actionFactory;
	private LoadTestFacade loadTestFacade;
	private LoadScenario loadScenario;

	private JPanel toolbarPanel;
	private JPanel targetListPanel;

	/**
	 * Selection changes and target-count changes from this list are forwarded to it.
	 */
	TargetsToolbarActions toolbarActions;

	/**
	 * Deepest loop level from the last getMaxLoopNestingLevel call; target views sit in column
	 * maxLoopDepth + 1 of a grid with maxLoopDepth + 2 columns.
	 */
	int maxLoopDepth = 0;
	/**
	 * Loop id to nesting level, refilled on every depth computation; a flow control with no entry
	 * is one added since then, which is how handleLoopAddedNotification finds a new loop.
	 */
	Map<String, Integer> loopDepthMap;

	/**
	 * Loop views currently placed or to be placed on targetListPanel; their order only sets the
	 * order they are re-added in.
	 */
	List<LoopView> loopViews;
	/**
	 * Display order of the target views; restoreViewsOnPanel uses each view's list index as its
	 * grid row.
	 */
	List<ScenarioTargetView> targetViews;

	public ScenarioTargetList( LoadUIViewFactory viewFactory, LoadUIActionFactory actionFactory, LoadTestFacade loadTestFacade, LoadScenario loadScenario )
	{
		this.viewFactory = viewFactory;
		this.actionFactory = actionFactory;
		this.loadTestFacade = loadTestFacade;
		this.loadScenario = loadScenario;

		// A single column, so the toolbar container and the target panel stack vertically at full
		// width.
		setLayout( new MigLayout( "wrap 1, gap 8! 0!, ins 0", "[grow, fill]", "0[]0" ) );

		toolbarActions = new TargetsToolbarActions( loadScenario, null, TargetsToolbarActions.ToolbarKind.EXTENDED );

		loopDepthMap = new HashMap<String, Integer>();

		loopViews = new ArrayList<LoopView>();
		targetViews = new ArrayList<ScenarioTargetView>();

		inspectorHelper = LoadUIInspectorHelper.getHelperForTest( loadScenario.getLoadTestFacade().getProjectId() );

		// The panels are built before registering with the event bus, so no handler can reach
		// targetListPanel before it exists.
		updateView();

		EventBus.getEventBus().register( ScenarioTargetList.this );
	}

	private void updateView()
	{
		// Computed first: the column count of the target grid and the loopDepthMap entries used to
		// place loop views both come from this call.
		maxLoopDepth = getMaxLoopNestingLevel();

		JPanel toolBarContainer = new JPanel( new MigLayout( "wrap 1, ins 8 0 0 0, gap 0! 8!", "[grow, fill, left]", "0[]4[]4" ) );
		toolBarContainer.setBorder( BorderFactory.createMatteBorder( 0, 0, 1, 0, GlobalStyles.defaultBorderColor() ) );
		add( toolBarContainer );

		JLabel targetsLabel = new JLabel( messages.get( "ScenarioTargetList.TargetsLabel" ) );
		targetsLabel.setBorder( BorderFactory.createMatteBorder( 0, 0, 0, 0, GlobalStyles.defaultBorderColor() ) );
		toolBarContainer.add( targetsLabel );

		toolbarPanel = new JPanel( new MigLayout( "ins 0", "[]0[]0[]0[]0[]" ) );
		toolbarPanel.setBackground( GlobalStyles.defaultPanelBackgroundColor() );
		for( int i = 0; i < toolbarActions.getActionCount(); i++ )
		{
			Component itemComponent = toolbarPanel.add( new FlatButton( toolbarActions.getAction( i ) ) );
			itemComponent.setName( "ScenarioToolBarAction_" + toolbarActions.getAction( i ).getClass().getSimpleName() );
		}
		toolBarContainer.add( toolbarPanel );

		// Example: with maxLoopDepth 2 the grid wraps after 4 columns, three fixed columns for
		// loops at depths 2, 1 and 0, then the growing target column 3.
		String layoutOptions = String.format( "wrap %d, gap 16! 16!, ins 8 0 0 0", maxLoopDepth + 2 );
		targetListPanel = new TargetsPanel( new MigLayout( layoutOptions, getCellLayoutForLoopDepth( maxLoopDepth ), "[]" ) );
		add( targetListPanel );

		// Accepts only moves of targets dragged from this same list and turns a drop into a move
		// command.
		targetListPanel.setTransferHandler( new TransferHandler( "Target list" )
		{
			private boolean isAccabltableFlavors( DataFlavor[] dataFlavors )
			{
				return dataFlavors.length == 1 && dataFlavors[0].equals( moveTargetFlavor );
			}

			@Override
			public boolean canImport( TransferSupport info )
			{
				// Drops are refused unless the shared static dragSourcePanel points at this list.
				if( !ScenarioTargetList.this.equals( dragSourcePanel ) )
					return false;
				int j = getTargetIndexByPosition( (int)info.getDropLocation().getDropPoint().getY() );
				// A negative index means the drop point lies below the top of every target view,
				// so there is no position to move to.
				if( j < 0 )
					return false;

				return isAccabltableFlavors( info.getDataFlavors() );
			}

			@Override
			protected Transferable createTransferable( JComponent c )
			{
				// Returning null means this handler never starts a drag of its own; it only
				// receives drops.
				return null;
			}

			@Override
			public int getSourceActions( JComponent c )
			{
				return TransferHandler.MOVE;
			}

			@Override
			public boolean importData( TransferSupport info )
			{

				if( !info.isDrop() || !isAccabltableFlavors( info.getDataFlavors() ) )
					return false;

				Object transferData = null;
				try
				{
					// The transferable is asked for the one accepted flavor; either failure
					// rejects the drop.
					transferData = info.getTransferable().getTransferData( moveTargetFlavor );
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
					// The index is recomputed from the drop point; only the command is posted, and
					// the views move when the matching MoveTargetToPositionNotification arrives.
					EventBus.getEventBus().postAsync(
							new MoveTargetToPositionCommand( loadScenario, ( (LoadTarget)transferData ).getId(), getTargetIndexByPosition( (int)info
									.getDropLocation().getDropPoint().getY() ) ) );
					return true;
				}
				return false;
			}
		} );

		// Each new view starts with isLast true and the previous one is cleared, so after the loop
		// only the final target draws no outgoing arrow.
		ScenarioTargetView scenarioTargetView = null;
		int targetIndex = 0;
		for( LoadTarget loadTarget : loadScenario.getLoadTargets() )
		{
			if( scenarioTargetView != null )
			{
				scenarioTargetView.isLast = false;
			}
			scenarioTargetView = new ScenarioTargetView( loadTarget );
			targetViews.add( scenarioTargetView );

			// The toolbar was added to this panel, not targetListPanel, so at this point
			// targetListPanel holds only earlier target views and targetIndex is a valid component
			// index.
			insertTargetView( scenarioTargetView, targetIndex );
			targetIndex++;
		}

		// Every flow control is cast to a loop item; loop views are added after all targets, so
		// their component indices follow the targets'.
		for( int i = 0; i < loadScenario.getFlowContols().size(); i++ )
		{
			LoadFlowContolItem flowItem = loadScenario.getFlowContols().get( i );
			LoopView nextLoopView = new LoopView( loadTestFacade, (LoadLoopFlowControlItem)flowItem );
			updateLoopViewPosition( nextLoopView );

			loopViews.add( nextLoopView );
		}
	}

	public int getMaxLoopNestingLevel()
	{
		// Gives the resolver each flow control's start and end target indices, stores each loop's
		// level in loopDepthMap and returns the deepest level. A null initial or final target
		// counts as index 0 here.
		LoopDepthResolver depthResolver = new LoopDepthResolver();

		for( int i = 0; i < loadScenario.getFlowContols().size(); i++ )
		{
			int startTargetIndex = 0;
			LoadFlowContolItem currFlowControl = loadScenario.getFlowContols().get( i );
			LoadTarget initTarget = currFlowControl.getInitialTarget();
			if( initTarget != null )
				startTargetIndex = loadScenario.getTargetIndex( initTarget );

			int finalTargetIndex = 0;
			LoadTarget finalTarget = currFlowControl.getFinalTarget();
			if( finalTarget != null )
				finalTargetIndex = loadScenario.getTargetIndex( finalTarget );

			depthResolver.addLoop( currFlowControl.getId(), startTargetIndex, finalTargetIndex );
		}

		// Ordering has to happen before any level is read from the resolver.
		depthResolver.orderLoops();

		// Cleared and refilled so ids of removed loops drop out and each current loop gets a
		// level.
		loopDepthMap.clear();
		int loopCount = loadScenario.getFlowContols().size();
		for( int i = 0; i < loopCount; i++ )
		{
			String nextLoopId = loadScenario.getFlowContols().get( i ).getId();
			loopDepthMap.put( nextLoopId, depthResolver.getLoopLevel( nextLoopId ) );
		}

		return depthResolver.getMaxLoopLevel();
	}

	private void updateLoopViewPosition( LoopView loopView )
	{
		int rowIndex = getRowIndexForLoop( loopView.getLoopItem() );
		Integer loopDepth = loopDepthMap.get( loopView.getLoopItem().getId() );
		// A loop without a recorded depth is not placed on the panel.
		if( loopDepth != null )
		{
			// The view is removed and added again so the new cell constraint replaces the old one.
			targetListPanel.remove( loopView );
			// Deeper loops sit further left: with maxLoopDepth 2, depth 0 goes to column 2 beside
			// the targets and depth 2 to column 0.
			targetListPanel
					.add( loopView, String.format( "Cell %d %d", maxLoopDepth - ( ( loopDepth != null ) ? loopDepth : 0 ), rowIndex ) );
		}
	}

	private void insertTargetView( ScenarioTargetView scenarioTargetView, int targetIndex )
	{
		// The last argument is the component index; it may not exceed the current component count,
		// so callers insert targets in ascending order ahead of any loop views.
		targetListPanel.add( scenarioTargetView, String.format( "Cell %d %d", maxLoopDepth + 1, targetIndex ), targetIndex );
	}

	private String getCellLayoutForLoopDepth( int maxLoopDepth )
	{
		// Example: depth 2 gives "[][][][grow, fill]", four columns; depth 0 gives just the loop
		// column and the target column.
		StringBuilder minimumLayout = new StringBuilder( "" );

		for( int i = 0; i < maxLoopDepth; i++ )
			minimumLayout.append( "[]" );
		minimumLayout.append( "[][grow, fill]" );
		return minimumLayout.toString();
	}

	/**
	 * Returns null when no view on the panel shows that target id.
	 */
	public Rectangle getTargetViewRect( String targetId )
	{
		ScenarioTargetView targetView = getTargetView( targetId );
		return targetView != null ? targetView.getBounds() : null;
	}

	private ScenarioTargetView getTargetView( String targetId )
	{
		Component[] children = targetListPanel.getComponents();
		for( int i = 0; i < children.length; i++ )
		{
			if( children[i] instanceof ScenarioTargetView )
			{
				ScenarioTargetView targetView = (ScenarioTargetView)children[i];
				if( targetView.getLoadTarget().getId().equals( targetId ) )
					return targetView;
			}
		}

		return null;
	}

	/**
	 * The loop is placed on the row midway between its start and end targets, rounded down: start
	 * 1 and end 4 give row 2. A null initial target counts as 0, and a null final target puts the
	 * loop on the start row.
	 */
	int getRowIndexForLoop( LoadLoopFlowControlItem loopItem )
	{
		LoadTarget initialTarget = loopItem.getInitialTarget();
		int startTargetIndex = 0;
		if( initialTarget != null )
			startTargetIndex = loadScenario.getTargetIndex( initialTarget );

		LoadTarget finalTarget = loopItem.getFinalTarget();
		int terminalTargetIndex = startTargetIndex;
		if( finalTarget != null )
			terminalTargetIndex = loadScenario.getTargetIndex( finalTarget );

		return ( startTargetIndex + terminalTargetIndex ) / 2;
	}

	/**
	 * Returns the scenario index of the first target view, in component order, whose top edge lies
	 * below the given y. Example: tops at 8, 64 and 120 with a drop at y 70 give the index of the
	 * target at 120. Returns -1 when y is at or below every top.
	 */
	int getTargetIndexByPosition( int verticalPosition )
	{
		Component[] children = targetListPanel.getComponents();
		for( int i = 0; i < children.length; i++ )
		{
			if( children[i] instanceof ScenarioTargetView )
			{
				ScenarioTargetView targetView = (ScenarioTargetView)children[i];
				if( targetView.getBounds().getY() > verticalPosition )
				{
					return loadScenario.getTargetIndex( targetView.getLoadTarget() );
				}
			}
		}
		return -1;
	}

	/**
	 * Matches test-case targets by component id; each match gets the new test case at once on the
	 * calling thread, while the refresh of its labels is deferred to the event dispatch thread.
	 */
	public void updateTestCase( final String componentId, WsdlTestCase testCase )
	{
		for( Component component : targetListPanel.getComponents() )
		{
			if( component instanceof ScenarioTargetView )
			{
				final ScenarioTargetView scenarioTargetView = (ScenarioTargetView)component;
				if( scenarioTargetView.loadTarget instanceof TestCaseLoadTarget
						&& componentId.equals( ( (TestCaseLoadTarget)scenarioTargetView.loadTarget ).getComponentId() ) )
				{
					scenarioTargetView.stepsList.setTestCase( testCase );
					SwingUtilities.invokeLater( new Runnable()
					{
						@Override
						public void run()
						{
							scenarioTargetView.updateInformation();
							scenarioTargetView.stepsList.updateInformation();
						}
					} );
				}
			}
		}
	}

	/**
	 * Runs on the event dispatch thread. Recomputing depth also refreshes loopDepthMap, so the new
	 * loop has a level before it is placed; when the deepest level changed, the grid gets a new
	 * column count and all views are re-added into their new cells.
	 */
	private void onLoopAdded( LoadFlowContolItem item )
	{
		int newLoopDepth = getMaxLoopNestingLevel();
		if( maxLoopDepth != newLoopDepth )
		{
			maxLoopDepth = newLoopDepth;

			removeAllViewsFromPanel();

			String layoutOptions = String.format( "wrap %d, gap 16! 16!, ins 8 0 0 0", maxLoopDepth + 2 );
			targetListPanel.setLayout( new MigLayout( layoutOptions, getCellLayoutForLoopDepth( maxLoopDepth ) ) );

			restoreViewsOnPanel();
		}

		// The new loop view is created and placed after any regrid, so its column uses the current
		// maxLoopDepth.
		LoopView nextLoopView = new LoopView( loadTestFacade, (LoadLoopFlowControlItem)item );
		updateLoopViewPosition( nextLoopView );
		loopViews.add( nextLoopView );

		revalidate();
		repaint();
	}

	@Handler
	public void handleLoopAddedNotification( AddLoopNotification notification )
	{
		// Notifications for other projects or scenarios are ignored.
		if( !notification.getProjectId().equals( loadTestFacade.getProjectId() )
				|| !notification.getLoadScenario().getId().equals( loadScenario.getId() ) )
			return;

		LoadFlowContolItem addedLoop = null;

		// The first flow control without a recorded depth is taken as the added loop; only one
		// loop is handled per notification.
		for( LoadFlowContolItem nextFlowItem : loadScenario.getFlowContols() )
		{
			if( loopDepthMap.get( nextFlowItem.getId() ) == null )
			{
				addedLoop = nextFlowItem;
				break;
			}
		}

		if( addedLoop != null )
		{
			final LoadFlowContolItem finalFlowItem = addedLoop;

			// Layout changes are deferred to the event dispatch thread.
			SwingUtilities.invokeLater( new Runnable()
			{
				@Override
				public void run()
				{
					onLoopAdded( finalFlowItem );
				}
			} );
		}
	}

	@Handler
	void onLoopUpdated( UpdateLoopNotification notification )
	{
		// Only updates for loops of this project and scenario are handled.
		if( notification.getScenario().getLoadTestFacade().getProjectId().equals( loadTestFacade.getProjectId() )
				&& notification.getScenario().getId().equals( loadScenario.getId() ) )
		{
			SwingUtilities.invokeLater( new Runnable()
			{
				@Override
				public void run()
				{
					for( LoopView loopView : loopViews )
					{
						if( loopView.getLoopItem().getId().equals( notification.getLoop().getId() ) )
						{
							loopView.updateInformation();
							// The row is recomputed because the loop's start or end target may
							// have changed; the column uses the depth recorded at the last depth
							// computation.
							updateLoopViewPosition( loopView );
							revalidate();
							repaint();
							return;
						}
					}
				}
			} );
		}
	}

	@Handler
	public void handleTargetMoveNotification( final MoveTargetToPositionNotification notification )
	{
		// The id checks run inside the deferred task, unlike the other handlers, which check
		// before deferring.
		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				if( !notification.getProjectId().equals( loadTestFacade.getProjectId() )
						|| !notification.getScenarioId().equals( loadScenario.getId() ) )
					return;
				ScenarioTargetView targetView = findTargetViewForTargetId( notification.getTargetId() );
				if( targetView != null )
				{
					// All views come off the panel, the moved view is reinserted in targetViews at
					// its new index, and everything is re-added so grid rows follow the new order.
					// A position beyond the list size throws IndexOutOfBoundsException from the
					// list.
					removeAllViewsFromPanel();
					targetViews.remove( targetView );
					targetViews.add( notification.getNewTargetPosition(), targetView );

					restoreViewsOnPanel();
				}
				// Runs even when no view matched the target id.
				updateLastTargetView();
				revalidate();
				repaint();
				toolbarActions.onTargetCountChanged();
			}
		} );
	}

	/**
	 * Target views go in first with component index and row i; loop views follow and are placed by
	 * their recomputed rows.
	 */
	private void restoreViewsOnPanel()
	{
		for( int i = 0; i < targetViews.size(); i++ )
		{
			insertTargetView( targetViews.get( i ), i );
		}

		for( int i = 0; i < loopViews.size(); i++ )
		{
			updateLoopViewPosition( loopViews.get( i ) );
		}
	}

	/**
	 * Loop views are removed before target views; lists are left unchanged so the views can be
	 * re-added.
	 */
	private void removeAllViewsFromPanel()
	{
		for( int i = 0; i < loopViews.size(); i++ )
		{
			targetListPanel.remove( loopViews.get( i ) );
		}

		for( int i = 0; i < targetViews.size(); i++ )
		{
			targetListPanel.remove( targetViews.get( i ) );
		}
	}

	/**
	 * Walks components from the end; the first target view found becomes the last and every other
	 * target view is cleared. This relies on component order matching display order.
	 */
	private void updateLastTargetView()
	{
		boolean lastFound = false;
		Component[] targetComponents = targetListPanel.getComponents();
		for( int i = targetComponents.length - 1; i >= 0; i-- )
		{
			Component currChild = targetComponents[i];
			if( currChild instanceof ScenarioTargetView )
			{
				ScenarioTargetView currTargetView = (ScenarioTargetView)currChild;

				currTargetView.isLast = !lastFound;

				if( currTargetView.isLast )
					lastFound = true;
			}
		}
	}

	@Handler
	public void handleTargetAddedNotification( final AddTargetToScenarioNotification notification )
	{
		// The project check goes through isMyProject, while the scenario is compared by id.
		if( !loadTestFacade.isMyProject( notification.getProjectId() )
				|| !notification.getLoadScenario().getId().equals( loadScenario.getId() ) )
			return;

		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				int lastTargetIndex = 0;
				Component[] components = targetListPanel.getComponents();
				// The current last target view loses its arrow-less state. The new view goes in
				// right after it in component order. With no target views it goes first.
				for( int i = components.length - 1; i >= 0; i-- )
				{
					if( components[i] instanceof ScenarioTargetView )
					{
						( (ScenarioTargetView)components[i] ).isLast = false;
						lastTargetIndex = i + 1;
						break;
					}
				}

				// Appended to the end of targetViews, matching its place after the previous last
				// target in component order.
				ScenarioTargetView scenarioTargetView = new ScenarioTargetView( notification.getLoadTarget() );
				targetViews.add( scenarioTargetView );
				insertTargetView( scenarioTargetView, lastTargetIndex );
				toolbarActions.onTargetCountChanged();
				targetListPanel.revalidate();
			}
		} );
	}

	/**
	 * Forwards the deselection so the toolbar no longer refers to a removed target or loop.
	 */
	void unSelectTarget( Object target )
	{
		toolbarActions.onTargetUnSelected( target );
	}

	void selectTarget( Object target )
	{
		toolbarActions.onTargetSelected( target );
	}

	private ScenarioTargetView findTargetViewForTargetId( String targetId )
	{
		Component[] targetComponents = targetListPanel.getComponents();
		for( int i = 0; i < targetComponents.length; i++ )
		{
			Component currComponent = targetComponents[i];
			if( currComponent instanceof ScenarioTargetView )
			{
				ScenarioTargetView targetView = (ScenarioTargetView)currComponent;
				// The match is on the target id, the id the callers pass.
				if( targetView.getLoadTarget().getId().equals( targetId ) )
					return targetView;
			}
		}
		return null;
	}

	/**
	 * Matches on the loop item's component id.
	 */
	private LoopView findLoopViewForLoopId( String loopId )
	{
		Component[] targetComponents = targetListPanel.getComponents();
		for( int i = 0; i < targetComponents.length; i++ )
		{
			Component currComponent = targetComponents[i];
			if( currComponent instanceof LoopView )
			{
				LoopView loopView = (LoopView)currComponent;
				LoadLoopFlowControlItem loadLoop = loopView.getLoopItem();
				if( loadLoop.getComponentId().equals( loopId ) )
					return loopView;
			}
		}

		return null;
	}

	@Handler
	public void handleTargetRemovedNotification( TargetRemovedNotification notification )
	{
		final TargetRemovedNotification fNotification = notification;
		// Ids are compared before deferring the view update.
		if( !loadTestFacade.getProjectId().equals( fNotification.getProjectId() )
				|| !loadScenario.getId().equals( fNotification.getScenario().getId() ) )
			return;

		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				// Nothing changes when no view shows the removed target.
				ScenarioTargetView targetView = findTargetViewForTargetId( fNotification.getRemovedTargetId() );
				if( targetView != null )
				{
					removeAllViewsFromPanel();
					targetViews.remove( targetView );
					// Deselected after it leaves the list, so the toolbar drops its reference to
					// the removed target.
					unSelectTarget( targetView.getLoadTarget() );
					restoreViewsOnPanel();
					updateLastTargetView();
					revalidate();
				}
			}
		} );
	}

	@Handler
	public void handleTargetSelected( ScenarioItemSelectNotification notification )
	{
		// No project or scenario check before deferring; an item of another scenario, or of
		// another type, ends in selectTarget(null), which clears the selection of this list.
		final ScenarioItemSelectNotification fNotification = notification;
		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				boolean targetSelected = false;
				if( fNotification.getScenarioItem() instanceof ScenarioTestStepsList.TestCaseView )
				{
					ScenarioTestStepsList.TestCaseView tcView = (ScenarioTestStepsList.TestCaseView)fNotification.getScenarioItem();
					if( tcView.getScenario().getLoadTestFacade().getProjectItem().getId().equals( loadTestFacade.getProjectId() )
							&& tcView.getScenario().getId().equals( loadScenario.getId() ) )
					{
						selectTarget( tcView.testCaseLoadTarget() );
						targetSelected = true;
					}
				}
				else if( fNotification.getScenarioItem() instanceof LoopView )
				{
					LoopView loopView = (LoopView)fNotification.getScenarioItem();
					if( loopView.getScenario().getLoadTestFacade().getProjectItem().getId().equals( loadTestFacade.getProjectId() )
							&& loopView.getScenario().getId().equals( loadScenario.getId() ) )
					{
						selectTarget( loopView.getLoopItem() );
						targetSelected = true;
					}
				}
				if( !targetSelected )
				{
					selectTarget( null );
				}
			}
		} );
	}

	@Handler
	public void handleLoopRemovedNotification( LoopRemovedNotification notification )
	{
		final LoopRemovedNotification fNotification = notification;
		if( !loadTestFacade.getProjectId().equals( fNotification.getProjectId() )
				|| !loadScenario.getId().equals( fNotification.getScenario().getId() ) )
			return;

		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				// Nothing changes when no loop view matches the removed id.
				LoopView loopView = findLoopViewForLoopId( fNotification.getRemovedLoopId() );
				if( loopView != null )
				{
					removeAllViewsFromPanel();
					loopViews.remove( loopView );
					unSelectTarget( loopView.getLoopItem() );
					restoreViewsOnPanel();
					// updateUI reapplies the look and feel to this panel, which also makes it lay
					// out and repaint.
					updateUI();
				}
			}
		} );
	}

	protected void showInspector( LoadUIInspectorPanel inspectorPanel )
	{
		// Shows the inspector through the helper when one exists, otherwise posts it as a selected
		// inspectable on the event bus.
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
	 * The target takes the current scenario index of the reference target; only a command is
	 * posted, and the view changes when the move notification arrives.
	 */
	public void moveTarget( LoadTarget theTarget, TestCaseLoadTarget referenceTarget )
	{
		EventBus.getEventBus().postAsync(
				new MoveTargetToPositionCommand( loadScenario, theTarget.getId(), loadScenario.getTargetIndex( referenceTarget ) ) );

	}

	private class TargetsPanel extends JPanel
	{

		public TargetsPanel( LayoutManager layout )
		{
			super( layout );
		}

		@Override
		protected void paintChildren( Graphics g )
		{
			// With no load targets this returns before anything is painted, child components
			// included.
			if( loadScenario.getLoadTargets().isEmpty() )
				return;
			Graphics2D g2d = (Graphics2D)g;
			g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
			Stroke defStroke = g2d.getStroke();
			Color defColor = g.getColor();

			g.setColor( LINE_COLOR );

			// Connectors are drawn before super.paintChildren, so the child views paint over them.
			for( Component component : getComponents() )
			{
				if( component instanceof ScenarioTargetView )
				{
					Rectangle rectangle = component.getBounds();
					if( !( (ScenarioTargetView)component ).isLast )
					{
						// drawing connecting line for targets and arrow pointing down
						g2d.setStroke( WIDE_STROKE );
						// Example: a view at y 0 with height 40 gets a line from y 42 to y 50 and
						// an arrow tip at y 54, while the next view starts at y 56 after the 16 px
						// gap.
						int lineEndX = rectangle.x + rectangle.width / 2;
						int lineEndY = rectangle.y + rectangle.height + GAP_Y - ARROW_GAP;
						g.drawLine( rectangle.x + rectangle.width / 2, rectangle.y + rectangle.height + ARROW_GAP, lineEndX, lineEndY
								- WIDE_STROKE_WIDTH );
						g2d.setStroke( defStroke );
						arrowDrawUtils.drawVerticalDownArrow( g, lineEndX, lineEndY );
					}
				}
			}
			drawLoopLines( g2d, defStroke );

			g2d.setStroke( defStroke );
			g2d.setColor( defColor );
			super.paintChildren( g );
		}

		private void drawLoopLines( Graphics2D g2d, Stroke defaultStroke )
		{
			// Each loop draws two elbow lines from its loop view: one to the bottom connector of
			// its start target and one to the top connector of its final target, which gets a
			// right-pointing arrow.
			for( LoopView loopView : loopViews )
			{

				LoadTarget startTarget = loopView.getLoopItem().getInitialTarget();
				// A loop with no initial target starts at the first target of the scenario.
				if( startTarget == null )
				{
					startTarget = loadScenario.getLoadTargets().get( 0 );
				}

				String startTargetId = startTarget.getId();
				// A loop with no final target draws nothing.
				if( loopView.getLoopItem().getFinalTarget() == null )
					continue;
				String finalTargetId = loopView.getLoopItem().getFinalTarget().getId();

				ScenarioTargetView startTargetView = findTargetViewForTargetId( startTargetId );
				ScenarioTargetView finalTargetView = findTargetViewForTargetId( finalTargetId );

				boolean loopDisabled = loopView.getLoopItem().getDisabled();

				Point topConnector = getTargetTopConnector( finalTargetView );
				Point bottomConnector = getTargetBottomConnector( startTargetView );

				Point loopStartPoint = getLoopConnectorForPoint( loopView, bottomConnector );
				Point loopFinalPoint = getLoopConnectorForPoint( loopView, topConnector );

				// The two connectors share a y only when the start and final views resolve to the
				// same point, such as one collapsed target.
				boolean oneTargetLoop = topConnector.getY() == bottomConnector.getY();

				if( oneTargetLoop )
				{
					// separate the outgoing and incoming lines of a loop around a single target
					bottomConnector.translate( 0, 7 );
					loopStartPoint.translate( 0, 7 );
					loopFinalPoint.translate( 0, -7 );
					topConnector.translate( 0, -7 );
				}

				setupGraphicsForLoopLine( g2d, loopDisabled, oneTargetLoop );

				// Both lines start at the loop view, which sits in a column left of the targets.
				connectPointsWithLine( loopStartPoint, bottomConnector, g2d );
				connectPointsWithLine( loopFinalPoint, topConnector, g2d );

				g2d.setStroke( defaultStroke );
				// The arrow is drawn with the default stroke after the loop line stroke is reset.
				arrowDrawUtils.drawHorizRightArrow( g2d, topConnector.x, topConnector.y );
			}
		}

		private void setupGraphicsForLoopLine( Graphics2D g2d, boolean loopDisabled, boolean oneTargetLoop )
		{
			if( loopDisabled )
			{
				g2d.setColor( DISABLED_LINE_COLOR );
				BasicStroke lineStroke = oneTargetLoop ? WIDE_STROKE : DASHED_STROKE;

				g2d.setStroke( lineStroke );
			}
			else
			{
				g2d.setStroke( WIDE_STROKE );
				g2d.setColor( LINE_COLOR );
			}
		}

		private void connectPointsWithLine( Point leftPoint, Point rightPoint, Graphics2D g )
		{
			// Guava throws IllegalArgumentException unless the first point lies left of the
			// second; loop columns precede the target column, so loop points lie left of target
			// connectors.
			Preconditions.checkArgument( leftPoint.x < rightPoint.x );

			// A vertical segment at the loop's x, then a horizontal one at the target's y that
			// stops one stroke width short so it meets the arrow.
			if( leftPoint.y != rightPoint.y )
				g.drawLine( leftPoint.x, leftPoint.y, leftPoint.x, rightPoint.y );
			g.drawLine( leftPoint.x, rightPoint.y, rightPoint.x - WIDE_STROKE_WIDTH, rightPoint.y );
		}

		private Point getTargetTopConnector( ScenarioTargetView targetView )
		{
			// The connector is the left edge at the vertical center of the view, or of its first
			// step row when expanded.
			Rectangle targetRect = targetView.getBounds();

			Rectangle topRect = targetRect;
			if( targetView.isExpanded() )
			{
				List<Rectangle> childRects = targetView.getChildRectangles();
				topRect = childRects.get( 0 );
				// getChildRectangles already added the steps list offset; adding the target view's
				// position puts the rectangle in this panel's coordinates.
				topRect.translate( targetView.getX(), targetView.getY() );
			}

			return new Point( (int)Math.round( topRect.getX() ), (int)Math.round( topRect.getCenterY() ) );
		}

		private Point getTargetBottomConnector( ScenarioTargetView targetView )
		{

			// Same as the top connector but uses the last step row when the target is expanded.
			Rectangle targetRect = targetView.getBounds();

			Rectangle bottomRect = targetRect;
			if( targetView.isExpanded() )
			{
				List<Rectangle> childRects = targetView.getChildRectangles();
				bottomRect = childRects.get( childRects.size() - 1 );
				bottomRect.translate( targetView.getX(), targetView.getY() );
			}

			return new Point( (int)Math.round( bottomRect.getX() ), (int)Math.round( bottomRect.getCenterY() ) );
		}

		private Point getLoopConnectorForPoint( LoopView loopView, Point targetConnector )
		{
			// The connector defaults to the middle of the loop view's right edge; it moves to the
			// bottom center when the target point lies below the loop view and to the top center
			// when it lies above.
			Rectangle loopRect = loopView.getBounds();

			int pointX = loopRect.x + loopRect.width;
			int pointY = (int)Math.round( loopRect.getCenterY() );

			if( targetConnector.y > loopRect.y + loopRect.height )
			{
				pointX = (int)Math.round( loopRect.getCenterX() );
				pointY = loopRect.y + loopRect.height;
			}
			else if( targetConnector.y < loopRect.y )
			{
				pointX = (int)Math.round( loopRect.getCenterX() );
				pointY = loopRect.y;
			}

			return new Point( pointX, pointY );
		}
	}

	/**
	 * One target in the column; only a test-case target gets a steps list, and other targets show
	 * an empty panel.
	 */
	private class ScenarioTargetView extends JPanel
	{
		private LoadTarget loadTarget;
		private ScenarioTestStepsList stepsList = null;
		LoadUIInspectorHelper inspectorHelper;
		/**
		 * True for the last target in display order; paintChildren draws no outgoing arrow below
		 * such a view.
		 */
		public boolean isLast = true;

		public ScenarioTargetView( LoadTarget loadTarget )
		{
			this.loadTarget = loadTarget;
			setLayout( new MigLayout( "", "0[grow, fill]0", "0[]0" ) );
			inspectorHelper = LoadUIInspectorHelper.getHelperForTest( loadTestFacade.getProjectId() );
			updateView();
		}

		/**
		 * Replaces any previous steps list before creating one for a test-case target.
		 */
		private void updateView()
		{
			if( stepsList != null )
			{
				remove( stepsList );
			}

			if( loadTarget instanceof TestCaseLoadTarget )
			{
				stepsList = viewFactory.createScenarioTestStepsList( ScenarioTargetList.this, false, loadScenario,
						(TestCaseLoadTarget)loadTarget );
				add( stepsList );
			}
			updateInformation();
		}

		/**
		 * Step row areas from the steps list, translated by the list's offset into this view's
		 * coordinates; an empty list when there is no steps list.
		 */
		public List<Rectangle> getChildRectangles()
		{
			List<Rectangle> rectangles = ( stepsList != null ) ? stepsList.getChildAreas() : new ArrayList<Rectangle>();
			for( Rectangle rect : rectangles )
			{
				rect.translate( stepsList.getX(), stepsList.getY() );
			}
			return rectangles;
		}

		public boolean isExpanded()
		{
			// A target without a steps list is never expanded.
			return stepsList != null ? stepsList.isExpanded() : false;
		}

		public void updateInformation()
		{
			// Only a TestCaseLoadTarget has a steps list. The constructor calls this for every
			// target.
			if( stepsList != null )
				stepsList.updateInformation();
		}

		public LoadTarget getLoadTarget()
		{
			return loadTarget;
		}
	}

	/**
	 * The loop box shown beside the targets, with a label of its iteration count and a right-click
	 * menu.
	 */
	public class LoopView extends ScenarioItem
	{
		private final LoadUIInspectorHelper inspectorHelper;
		private LoadLoopFlowControlItem loopItem;
		private JLabel loopDescriptionLabel;

		public LoopView( LoadTestFacade loadTestFacade, LoadLoopFlowControlItem loopItem )
		{
			super( loadTestFacade );

			this.loopItem = loopItem;

			setLayout( new MigLayout( "", "0[grow, fill]0", "0[]0" ) );
			loopDescriptionLabel = new JLabel();
			add( loopDescriptionLabel );

			updateInformation();

			inspectorHelper = LoadUIInspectorHelper.getHelperForTest( loadScenario.getLoadTestFacade().getProjectId() );

			addMouseListener( new MouseAdapter()
			{
				@Override
				public void mousePressed( MouseEvent e )
				{
					// Only the right mouse button opens the loop menu; every press still goes to
					// the adapter's default handling.
					if( e.getButton() == MouseEvent.BUTTON3 )
					{
						JPopupMenu popupMenu = TargetPopupActions.createLoopPopupMenu( actionFactory, loadScenario, loopItem );
						popupMenu.show( LoopView.this, e.getX(), e.getY() );
					}
					super.mousePressed( e );
				}
			} );
		}

		public LoadScenario getScenario()
		{
			return loadScenario;
		}

		public LoadLoopFlowControlItem getLoopItem()
		{
			return loopItem;
		}

		protected void updateInformation()
		{
			// A negative displayed iteration count shows the endless text; otherwise the count is
			// formatted into the loop count message.
			loopDescriptionLabel
					.setText( loopItem.getDisplayedIterationCount() < 0 ? messages.get( "ScenarioTargetList.LoopCountEndless" ) : String.format(
							messages.get( "ScenarioTargetList.LoopCount" ), loopItem.getDisplayedIterationCount() ) );
		}

		@Override
		public void activate()
		{
			super.activate();
			// Activating the loop also shows a loop inspector built for this scenario and loop.
			showInspector( viewFactory.createLoopInspector( loadScenario, loopItem ) );
		}

		@Override
		protected void updateAssertionsInformation()
		{
			// Refreshes the iteration label when the superclass asks for assertion information.
			updateInformation();
		}

		@Override
		protected Color getTopColor( boolean selected )
		{
			// Unselected loops get a plain white background; selected ones use the superclass
			// colors.
			if( !selected )
			{
				return Color.white;
			}
			return super.getTopColor( selected );
		}

		@Override
		protected Color getBottomColor( boolean selected )
		{
			if( !selected )
			{
				return Color.white;
			}
			return super.getBottomColor( selected );
		}
	}

}
