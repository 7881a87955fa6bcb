/*
 * Shows a modal dialog where the user picks the statistics that make up one chart group and names
 * the group. buildContent builds one tree of categories, covering the load test, each scenario
 * with its test case runners and test steps, and the monitoring servers. Its leaves are
 * StatisticTreeNodes whose check state is mirrored in a reorderable "selected" list. Typing in the
 * search field schedules a delayed rebuild of a filtered copy of that tree. Copied leaves point
 * back to their originals, so check state lives only in the unfiltered tree. handleOk turns the
 * list into selectedItems, checks the name and line count, and sets modalResult for the caller to
 * read.
 */
package com.eviware.loadui.ui.utils;

import com.eviware.loadui.api.model.ComponentItem;
import com.eviware.loadui.api.statistics.Statistic;
import com.eviware.loadui.api.statistics.StatisticHolder;
import com.eviware.loadui.api.statistics.StatisticVariable;
import com.eviware.loadui.api.statistics.TestStepStatisticVariable;
import com.eviware.loadui.api.statistics.model.ChartGroup;
import com.eviware.loadui.impl.statistics.StatisticsHelper;
import com.eviware.loadui.ui.view.monitors.MonitorUtils;
import com.eviware.loadui.util.LoadUIComponents;
import com.eviware.loadui.util.StringUtils;
import com.eviware.loadui.util.statistics.StatisticItem;
import com.eviware.loadui.util.statistics.StatisticNameFormatter;
import com.eviware.loadui.util.statistics.StatisticUtils;
import com.eviware.soapui.impl.wsdl.actions.iface.AbstractSwingAction;
import com.eviware.soapui.impl.wsdl.actions.project.FlatDialog;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.MonitoringMonitor;
import com.welvitro.load.facade.MonitoringServer;
import com.welvitro.load.facade.impl.targets.TestCaseLoadTarget;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import net.miginfocom.swing.MigLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unchecked warnings are suppressed because selectedListModel and the list renderer are raw types
 * that hold StatisticTreeNode objects.
 */
@SuppressWarnings( "unchecked" )
public class StatisticSelectorDialog extends FlatDialog
{
	private static final MessageSupport messages = MessageSupport.getMessages( StatisticSelectorDialog.class );
	private static final Logger log = LoggerFactory.getLogger( StatisticSelectorDialog.class );
	/**
	 * These labels name the top-level category nodes, and getCategoryName and selectDefaults
	 * compare against them, so a label used in both places must come from the same message key.
	 */
	private static final String LOAD_TEST_CATEGORY = messages.get( "StatisticSelectorDialog.Categories.LoadTest" );
	private static final String SCENARIO_CATEGORY = messages.get( "StatisticSelectorDialog.Categories.Scenario" );
	private static final String TEST_CASE_CATEGORY = messages.get( "StatisticSelectorDialog.Categories.TestCase" );
	private static final String TEST_STEPS_CATEGORY = messages.get( "StatisticSelectorDialog.Categories.TestStep" );
	private static final String TEST_SCENARIOS_CATEGORY = messages.get( "StatisticSelectorDialog.Categories.TestScenarios" );
	private static final String MONITORS_CATEGORY = messages.get( "StatisticSelectorDialog.Categories.Monitors" );
	private static final String ROOT_CATEGORY = messages.get( "StatisticSelectorDialog.Categories.Root" );

	private static final int PREFERRED_DIALOG_WIDTH = 800;
	private static final int PREFERRED_DIALOG_HEIGHT = 650;
	private static final int MIN_DIALOG_WIDTH = 550;
	private static final int MIN_DIALOG_HEIGHT = 500;
	/**
	 * handleOk rejects a selection longer than this.
	 */
	private static final int MAX_CHART_LINES = 10;

	private static final ImageIcon FOLDER_ICON = UISupport.createImageIcon( "/rest_resource.png" );
	private static final ImageIcon TEST_CASE_ICON = UISupport.createImageIcon( "/test_case.png" );
	private static final ImageIcon STATISTIC_ICON = UISupport.createImageIcon( "/preferences.png" );
	private static final ImageIcon SERVER_ICON = UISupport.createImageIcon( "/monitoring_server.png" );
	private static final ImageIcon SCENARIO_ICON = UISupport.createImageIcon( "/scenario16px.png" );

	/**
	 * Shows unfilteredRoot at first; after each search it shows a fresh filtered copy built by
	 * updateTree.
	 */
	private JTree tree;
	private JList<StatisticTreeNode> selectedList;
	/**
	 * Holds the original (unfiltered) StatisticTreeNodes in chart line order; that order becomes
	 * the order of selectedItems.
	 */
	private DefaultListModel selectedListModel;
	private JButton deleteButton;
	private JButton deleteAllButton;
	private JButton moveUpButton;
	private JButton moveDownButton;
	/**
	 * Stays null in monitors-only mode, which makes handleOk skip group name validation.
	 */
	private JTextField groupNameEdit = null;

	private final LoadTestFacade loadTestFacade;
	private final boolean monitorsOnly;
	private final boolean allowEmptySelection;
	private final boolean needSelectDefaults;
	/**
	 * Runs the delayed search rebuild.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Null when a new group is being made; otherwise it supplies the initial selection and label
	 * and is excluded from the name-clash check.
	 */
	private final ChartGroup chartGroup;

	/**
	 * Set to true only when handleOk accepts the input.
	 */
	public boolean modalResult = false;
	/**
	 * Serves as input, prefilled from chartGroup and matched to tree leaves by selectNodes, and as
	 * output, refilled by handleOk from the selected list.
	 */
	public List<StatisticItem> selectedItems = new ArrayList<>();
	public String statisticGroupName;
	/**
	 * Variable and statistic pairs that are shown as one ready-made leaf with a custom label,
	 * ahead of the other variables.
	 */
	private List<StatisticUtils.DefaultStatisticItem> defaults = new ArrayList<>();

	private JTextField searchField;
	/**
	 * Stores not filtered categories tree.
	 */
	FilterableNode unfilteredRoot;

	/**
	 * The pending search rebuild; a new key press cancels it before scheduling another.
	 */
	private ScheduledFuture<Boolean> currentUpdateFuture = null;

	/**
	 * needSelectDefaults is a Boolean that is unboxed when stored, so it must not be null.
	 */
	public StatisticSelectorDialog( LoadTestFacade loadTestFacade, ChartGroup chartGroup, boolean monitorsOnly,
			boolean allowEmptySelection, String title, String description, String helpUrl, String helpLinkName,
			Boolean needSelectDefaults, ScheduledExecutorService scheduledExecutorService )
	{
		super( title, description, helpUrl, helpLinkName, true, false );

		this.loadTestFacade = loadTestFacade;
		this.monitorsOnly = monitorsOnly;
		this.allowEmptySelection = allowEmptySelection;
		this.needSelectDefaults = needSelectDefaults;
		this.scheduledExecutorService = scheduledExecutorService;

		// This runs before this.chartGroup is assigned, so getDefaultStatisticName sees a null
		// group and no existing group is excluded from its clash check.
		statisticGroupName = getDefaultStatisticName();

		this.chartGroup = chartGroup;
		if( null != chartGroup )
		{
			// Editing an existing group: its statistics fill selectedItems and its label replaces
			// the generated default name.
			StatisticsHelper.chartGroupToStatisticItems( chartGroup, selectedItems );
			statisticGroupName = chartGroup.getLabel();
		}

		setPreferredSize( new Dimension( PREFERRED_DIALOG_WIDTH, PREFERRED_DIALOG_HEIGHT ) );
		setMinimumSize( new Dimension( MIN_DIALOG_WIDTH, MIN_DIALOG_HEIGHT ) );

		// Each entry is variable label, statistic name and custom leaf label; "Arriving Virtual
		// Users" with the per-second statistic, for example, shows as the single leaf "Arriving
		// VU/s".
		defaults.add( new StatisticUtils.DefaultStatisticItem( "Running VU",
				messages.get( "StatisticSelectorDialog.StatisticName.Total" ), "Running VU" ) );
		defaults.add( new StatisticUtils.DefaultStatisticItem( "Arriving Virtual Users",
				messages.get( "StatisticSelectorDialog.StatisticName.PerSecond" ), "Arriving VU/s" ) );
	}

	public StatisticSelectorDialog( LoadTestFacade loadTestFacade, ChartGroup chartGroup, boolean monitorsOnly,
			boolean allowEmptySelection, String title, String description, String helpUrl, String helpLinkName,
			ScheduledExecutorService scheduledExecutorService )
	{
		// Delegates with needSelectDefaults set to false.
		this( loadTestFacade, chartGroup, monitorsOnly, allowEmptySelection, title, description, helpUrl, helpLinkName,
				false, scheduledExecutorService );
	}

	public StatisticSelectorDialog( LoadTestFacade loadTestFacade, ChartGroup chartGroup, boolean monitorsOnly,
			boolean allowEmptySelection, String title, String description, String helpUrl,
			ScheduledExecutorService scheduledExecutor )
	{
		// Delegates with an empty help link name.
		this( loadTestFacade, chartGroup, monitorsOnly, allowEmptySelection, title, description, helpUrl, "", scheduledExecutor );
	}


	/**
	 * Scans every chart group on the statistics page for an exact, case-sensitive label match,
	 * skipping ignoreGroup so a group being edited may keep its own name.
	 */
	private boolean statisticNameIsExist( String statisticName, ChartGroup ignoreGroup )
	{
		for( ChartGroup group : loadTestFacade.getStatisticsPage().getChildren() )
		{
			boolean canValidate = true;
			try
			{
				canValidate = ( ignoreGroup == null ) ? true : !group.equals( ignoreGroup );
			}
			catch( Exception e )
			{
			} // a failed comparison leaves the group checked
			if( canValidate )
			{
				String cmpStatisticName = group.getLabel();
				if( cmpStatisticName.equals( statisticName ) )
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns default statistic name. If the name is already used by another chart group, appends the first free
	 * number.
	 * 
	 * @return default statistic name.
	 */
	private String getDefaultStatisticName()
	{
		String statisticName = messages.get( "StatisticSelectorDialog.NewStatisticGroupName" );
		if( statisticNameIsExist( statisticName, chartGroup ) )
		{
			for( int i = 1; i < Integer.MAX_VALUE; ++i )
			{
				String compareName = new StringBuilder( statisticName ).append( " " ).append( i ).toString();
				if( !statisticNameIsExist( compareName, chartGroup ) )
				{
					return compareName;
				}
			}
		}
		else
		{
			return statisticName;
		}
		return statisticName;
	}

	/**
	 * Base for every node in the category tree; it provides the text matching used by
	 * copyFilteredItems to decide which nodes survive a search.
	 */
	protected static class FilterableNode extends DefaultMutableTreeNode
	{
		public FilterableNode( String label )
		{
			super( label );
		}

		/**
		 * Checks (filter) node should be visible in filtered tree or not.
		 */
		public boolean applicableToFilter( String filterString )
		{
			String nodeText = getNodeText().toLowerCase();
			if( nodeText.contains( filterString ) )
			{
				return true;
			}

			String[] multiplyStrings = filterString.split( " " );
			boolean gotAllNodes = true;
			for( String part : multiplyStrings )
			{
				if( !nodeText.contains( part ) )
				{
					gotAllNodes = false;
					break;
				}
			}
			if( gotAllNodes )
			{
				return true;
			}
			return false;
		}

		/**
		 * Checks whether any descendant matches the filter string. Stops at the first child that is not a
		 * filterable node.
		 */
		public boolean childApplicableToFilter( String filterString )
		{
			// Depth-first: each child is tested itself and then through its own descendants before
			// the next child is looked at.
			for( int index = 0; index < getChildCount(); index++ )
			{
				TreeNode childNode = getChildAt( index );
				if( childNode instanceof FilterableNode )
				{
					FilterableNode childFilterableNode = ( FilterableNode )childNode;
					if( childFilterableNode.applicableToFilter( filterString ) )
					{
						return true;
					}
					else if( childFilterableNode.childApplicableToFilter( filterString ) )
					{
						return true;
					}
				}
				else
				{
					// A plain tree node is matched only by the whole filter string, not word by
					// word.
					if( childNode.toString().toLowerCase().contains( filterString ) )
					{
						return true;
					}
					return false;
				}
			}
			return false;
		}

		/**
		 * Returns node's text representation.
		 */
		public String getNodeText()
		{
			return toString();
		}
	}

	/**
	 * Non-leaf node carrying an icon; clone copies just its label and icon, and the copy routines
	 * add children separately.
	 */
	protected static class CategoryNode extends FilterableNode
	{
		final ImageIcon icon;
		final String label;

		private CategoryNode( String label, ImageIcon icon )
		{
			super( label );
			this.icon = icon;
			this.label = label;
		}

		@Override
		public Object clone()
		{
			return new CategoryNode( label, icon );
		}

		/**
		 * Returns node's label.
		 */
		@Override
		public String getNodeText()
		{
			return label;
		}
	}

	/**
	 * Marks a top-level category, the root included; getCategoryName climbs to the nearest one of
	 * these.
	 */
	protected static class GeneralCategoryNode extends CategoryNode
	{
		private GeneralCategoryNode( String label, ImageIcon icon )
		{
			super( label, icon );
		}

		@Override
		public Object clone()
		{
			return new GeneralCategoryNode( label, icon );
		}
	}

	/**
	 * Leaf for one statistic of one source. The fields are what equalsToItem and
	 * createStatisticItemFromNode compare with and turn into a StatisticItem.
	 */
	protected static class StatisticTreeNode extends FilterableNode
	{
		private boolean selected = false;
		private String variableName;
		private String statisticName;
		private String sourceName;
		private StatisticHolder statisticHolder;
		private int sourcesCount;
		/**
		 * When non-empty, replaces the computed label, as for the default statistics.
		 */
		private String customLabel;
		private Statistic<?> statistic;
		/** The node of the unfiltered tree this one was copied from (itself there): it holds the check state. */
		private StatisticTreeNode original = this;

		/**
		 * The statistic's own label becomes the user object, which getBigLabel and the default
		 * renderer text show.
		 */
		private StatisticTreeNode( Statistic<?> statistic, String source )
		{
			super( statistic.getLabel() );
			init( statistic, source, null );
		}

		private StatisticTreeNode( Statistic<?> statistic, String source, String customLabel )
		{
			super( statistic.getLabel() );
			init( statistic, source, customLabel );
		}

		/**
		 * Used only by clone for a node that has no statistic.
		 */
		private StatisticTreeNode()
		{
			super( "" );
		}

		/**
		 * Clones tree node.
		 */
		@Override
		public Object clone()
		{
			StatisticTreeNode statisticTreeNode;
			if( statistic == null )
			{
				statisticTreeNode = new StatisticTreeNode();
			}
			else
			{
				if( customLabel != null )
				{
					statisticTreeNode = new StatisticTreeNode( statistic, sourceName, customLabel );
				}
				else
				{
					statisticTreeNode = new StatisticTreeNode( statistic, sourceName );
				}
			}
			// Copies every field. The copy shows and changes the check state of its original, so a
			// statistic checked in a filtered tree stays checked in the next one.
			statisticTreeNode.selected = selected;
			statisticTreeNode.variableName = variableName;
			statisticTreeNode.statisticName = statisticName;
			statisticTreeNode.sourceName = sourceName;
			statisticTreeNode.statisticHolder = statisticHolder;
			statisticTreeNode.sourcesCount = sourcesCount;
			statisticTreeNode.customLabel = customLabel;
			statisticTreeNode.statistic = statistic;
			statisticTreeNode.original = original;

			return statisticTreeNode;
		}


		/**
		 * Caches the names and holder used for matching and labelling, plus the number of sources,
		 * which getLabel uses to pick a label.
		 */
		private void init( Statistic<?> statistic, String source, String customLabel )
		{
			this.statistic = statistic;
			variableName = statistic.getStatisticVariable().getLabel();
			statisticName = statistic.getLabel();
			statisticHolder = statistic.getStatisticVariable().getStatisticHolder();
			sourcesCount = statistic.getStatisticVariable().getSources().size();

			sourceName = source;
			this.customLabel = customLabel;
		}


		/**
		 * Choice of label: a custom label wins. For source "main", one source gives the formatted
		 * statistic name and several sources give a generic message label. Any other source gives
		 * its formatted source name, so a leaf under a per-statistic folder reads as its source.
		 */
		private String getLabel()
		{
			if( !StringUtils.isNullOrEmpty( customLabel ) )
			{
				return customLabel;
			}

			if( sourceName.equals( "main" ) )
			{
				if( sourcesCount > 1 )
				{
					return messages.get( "StatisticSelectorDialog.StatisticTreeNode.Label" );
				}
				else
				{
					return StatisticNameFormatter.format( statisticName );
				}
			}

			return StatisticNameFormatter.format( sourceName );
		}

		/**
		 * Returns node's label.
		 */
		@Override
		public String getNodeText()
		{
			return getLabel();
		}

		/**
		 * Builds "ancestor -> ... -> label" by prepending each parent's text, stopping before the
		 * root. A leaf "CPU" under server "srv" under "Monitors" becomes "Monitors -> srv -> CPU".
		 */
		private String getBigLabel()
		{
			String label = getLabel();
			TreeNode node = getParent();
			while( node != null )
			{
				if( node.getParent() == null )
				{
					break;
				}
				label = String.format( "%s -> %s", ( ( DefaultMutableTreeNode )node ).getUserObject().toString(), label );
				node = node.getParent();
			}

			return label;
		}

		/**
		 * Matches on variable name, statistic name, source name and holder; the custom label plays
		 * no part.
		 */
		private boolean equalsToItem( StatisticItem item )
		{
			if( item.getVariableName().equals( variableName ) && item.getStatisticName().equals( statisticName )
					&& item.getSourceName().equals( sourceName ) && item.getStatisticHolder().equals( statisticHolder ) )
			{
				return true;
			}

			return false;
		}
	}

	/**
	 * Toggles a statistic only when the press lands in the first rect.height pixels of the row,
	 * which is treated as the checkbox square; presses on the label just select the row.
	 */
	private class StatisticMouseListener extends MouseAdapter
	{
		public void mousePressed( MouseEvent e )
		{
			TreePath path = tree.getPathForLocation( ( int )e.getPoint().getX(), ( int )e.getPoint().getY() );

			double x = e.getPoint().getX();

			if( path != null )
			{
				Rectangle rect = tree.getPathBounds( path );
				int iconSize = rect.height;

				Object node = path.getLastPathComponent();
				if( node instanceof StatisticTreeNode )
				{
					if( x >= rect.getX() && x <= rect.getX() + iconSize )
					{
						changeNodeSelection( path );
					}
				}
			}
			super.mousePressed( e );
		}
	}

	/**
	 * Toggles the node's original rather than a filtered copy, so the check state and the selected
	 * list survive later tree rebuilds. The row is then reselected and the tree repainted so the
	 * checkbox redraws.
	 */
	private void changeNodeSelection( TreePath path )
	{
		if( path != null )
		{
			Object node = path.getLastPathComponent();
			if( node instanceof StatisticTreeNode )
			{
				changeNodeSelection( ( ( StatisticTreeNode )node ).original );
			}
			tree.clearSelection();
			tree.addSelectionPath( path );
			tree.updateUI();
		}
	}

	/**
	 * Toggles the check and keeps the selected list in step, adding only if the node is absent.
	 * selectedList is null until buildContent runs, and then only the flag changes.
	 */
	private void changeNodeSelection( StatisticTreeNode statisticNode )
	{
		statisticNode.selected = !statisticNode.selected;
		if( selectedList != null )
		{
			if( statisticNode.selected )
			{
				if( selectedListModel.indexOf( statisticNode ) == -1 )
				{
					selectedListModel.addElement( statisticNode );
				}
			}
			if( !statisticNode.selected )
			{
				selectedListModel.removeElement( statisticNode );
			}

			// After any toggle the list selection moves to its first entry.
			if( selectedListModel.size() > 0 )
			{
				selectedList.setSelectedIndex( 0 );
			}

			updateButtonsEnable();
		}
	}

	/**
	 * Statistic leaves are drawn with one reused checkbox and label panel whose check comes from
	 * the node's original. Category nodes fall back to the default renderer with their own icon.
	 */
	private class StatisticNodeRenderer extends DefaultTreeCellRenderer implements TreeCellRenderer
	{

		private JCheckBox checkbox = new JCheckBox();
		private JLabel label = new JLabel();
		private JPanel panel = new JPanel( new MigLayout( "", "0[]4[grow, fill]0", "0[]0" ) );
		private JPanel labelPanel = new JPanel( new MigLayout( "", "0[grow, fill]0", "0[]0" ) );

		public StatisticNodeRenderer()
		{
			panel.add( checkbox );
			panel.add( labelPanel );
			labelPanel.add( label );
			// Fixes the label width so rows do not resize to their text.
			label.setPreferredSize( new Dimension( 360, label.getHeight() ) );

			setBackgroundSelectionColor( GlobalStyles.getDefaultSelectedColor() );
			setBorderSelectionColor( GlobalStyles.getDefaultSelectedColor() );
			setTextSelectionColor( Color.BLACK );
		}

		@Override
		public Component getTreeCellRendererComponent( JTree tree, Object node, boolean sel, boolean expanded, boolean leaf,
				int row, boolean hasFocus )
		{
			if( node instanceof StatisticTreeNode )
			{
				checkbox.setSelected( ( ( StatisticTreeNode )node ).original.selected );
				label.setText( ( ( StatisticTreeNode )node ).getLabel() );
				if( sel )
				{
					labelPanel.setBackground( GlobalStyles.getDefaultSelectedColor() );
				}
				else
				{
					labelPanel.setBackground( tree.getBackground() );
				}

				return panel;
			}

			super.getTreeCellRendererComponent( tree, node, sel, expanded, leaf, row, hasFocus );

			if( node instanceof CategoryNode )
			{
				setIcon( ( ( CategoryNode )node ).icon );
			}
			else
			{
				setIcon( null );
			}

			return this;
		}
	}

	/**
	 * Shows each selected statistic with its full tree path from getBigLabel, since leaf labels
	 * alone, such as a bare source name, repeat across categories.
	 */
	private final class SelectedListCellRenderer extends JLabel implements ListCellRenderer
	{
		public SelectedListCellRenderer()
		{
			setOpaque( true );
			setBorder( BorderFactory.createEmptyBorder( 3, 3, 3, 3 ) );
		}

		@Override
		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus )
		{
			StatisticTreeNode node = ( StatisticTreeNode )value;

			setText( node.getBigLabel() );

			if( isSelected )
			{
				setBackground( GlobalStyles.getDefaultSelectedColor() );
				setForeground( list.getForeground() );
			}
			else
			{
				setBackground( list.getBackground() );
				setForeground( list.getForeground() );
			}
			return this;
		}

	}

	private class DeleteAction extends AbstractSwingAction<Object>
	{
		public DeleteAction()
		{
			super( messages.get( "StatisticSelectorDialog.DeleteAction.Name" ), messages
					.get( "StatisticSelectorDialog.DeleteAction.Description" ), "" );
		}

		@Override
		public void actionPerformed( ActionEvent event, Object value )
		{
			// Removes every highlighted list entry at once.
			unselectStatistics( selectedList.getSelectedValuesList() );
		}
	}

	private class DeleteAllAction extends AbstractSwingAction<Object>
	{
		public DeleteAllAction()
		{
			super( messages.get( "StatisticSelectorDialog.DeleteAllAction.Name" ), messages
					.get( "StatisticSelectorDialog.DeleteAllAction.Description" ), "" );
		}

		@Override
		public void actionPerformed( ActionEvent event, Object value )
		{
			// Each call removes element 0, so the loop ends when the list is empty.
			while( selectedListModel.size() > 0 )
			{
				unselectStatistic( ( StatisticTreeNode )selectedListModel.getElementAt( 0 ) );
			}
		}
	}

	private class MoveUpAction extends AbstractSwingAction<Object>
	{
		public MoveUpAction()
		{
			super( messages.get( "StatisticSelectorDialog.MoveUpAction.Name" ), messages
					.get( "StatisticSelectorDialog.MoveUpAction.Description" ), "" );
		}

		@Override
		public void actionPerformed( ActionEvent event, Object value )
		{
			// Expects index > 0; updateButtonsEnable keeps this button disabled otherwise.
			int index = selectedList.getSelectedIndex();
			Object tmp = selectedListModel.get( index - 1 );
			selectedListModel.set( index - 1, selectedListModel.get( index ) );
			selectedListModel.set( index, tmp );

			selectedList.setSelectedIndex( index - 1 );
			selectedList.updateUI();
		}
	}

	private class MoveDownAction extends AbstractSwingAction<Object>
	{
		public MoveDownAction()
		{
			super( messages.get( "StatisticSelectorDialog.MoveDownAction.Name" ), messages
					.get( "StatisticSelectorDialog.MoveDownAction.Description" ), "" );
		}

		@Override
		public void actionPerformed( ActionEvent event, Object value )
		{
			// Expects a selected index below the last one, which updateButtonsEnable enforces on
			// the button.
			int index = selectedList.getSelectedIndex();
			Object tmp = selectedListModel.get( index + 1 );
			selectedListModel.set( index + 1, selectedListModel.get( index ) );
			selectedListModel.set( index, tmp );

			selectedList.setSelectedIndex( index + 1 );
			selectedList.updateUI();
		}
	}

	/**
	 * Unchecks the node and drops it from the list, then keeps a selection at the same position.
	 * For example, with three entries and the last one selected, removing it clamps the index from
	 * 2 to 1; on an empty list the index becomes -1 and nothing is selected.
	 */
	private void unselectStatistic( StatisticTreeNode node )
	{
		if( node != null )
		{
			int index = selectedList.getSelectedIndex();
			try
			{
				node.selected = false;
				selectedListModel.removeElement( node );
				tree.updateUI();
			}
			finally
			{
				if( index >= selectedListModel.getSize() )
				{
					index = selectedListModel.getSize() - 1;
				}
				if( index != -1 )
				{
					selectedList.setSelectedIndex( index );
				}
			}
			updateButtonsEnable();
		}
	}

	/**
	 * Same as unselectStatistic for several nodes, with a single repaint and a single selection
	 * fix after all of them are removed.
	 */
	private void unselectStatistics( List<StatisticTreeNode> nodes )
	{
		if( nodes != null && nodes.size() > 0 )
		{
			int index = selectedList.getSelectedIndex();
			try
			{
				for( StatisticTreeNode node : nodes )
				{
					node.selected = false;
					selectedListModel.removeElement( node );
				}
				tree.updateUI();
			}
			finally
			{
				if( index >= selectedListModel.getSize() )
				{
					index = selectedListModel.getSize() - 1;
				}
				if( index != -1 )
				{
					selectedList.setSelectedIndex( index );
				}
			}
			updateButtonsEnable();
		}
	}

	@Override
	protected Component buildContent()
	{
		// The tree, list and buttons are created before the nodes are added and selectNodes runs,
		// because selecting needs selectedListModel to exist.
		JPanel mainPanel = UISupport.createEmptyPanel( 8, 8, 8, 8 );
		mainPanel.setLayout( new BorderLayout() );
		JPanel statisticsPanel = new JPanel( new BorderLayout() );
		mainPanel.add( statisticsPanel, BorderLayout.CENTER );

		statisticsPanel.setPreferredSize( new Dimension( 600, 450 ) );

		// In monitors-only mode the root itself is the monitors category, and addMonitorsCategory
		// hangs servers straight off it.
		if( monitorsOnly )
		{
			unfilteredRoot = new GeneralCategoryNode( MONITORS_CATEGORY, null );
		}
		else
		{
			unfilteredRoot = new GeneralCategoryNode( ROOT_CATEGORY, null );
		}

		tree = new JTree( unfilteredRoot );
		tree.setBorder( new EmptyBorder( 0, 4, 0, 0 ) );
		CommonJScrollPane treePane = new CommonJScrollPane( tree );
		statisticsPanel.add( treePane, BorderLayout.CENTER );

		StatisticMouseListener listener = new StatisticMouseListener();
		tree.addMouseListener( listener );
		tree.addMouseMotionListener( listener );

		tree.setCellRenderer( new StatisticNodeRenderer() );

		tree.addKeyListener( new KeyAdapter()
		{
			@Override
			public void keyPressed( KeyEvent e )
			{
				if( e.getKeyCode() == KeyEvent.VK_SPACE )
				{
					// Space toggles the selected row the same way a checkbox click does.
					changeNodeSelection( tree.getSelectionPath() );
				}
				super.keyPressed( e );
			}
		} );

		if( !monitorsOnly )
		{
			JPanel titlePanel = new JPanel( new MigLayout( "wrap 1", "0[grow, fill]0", "[]0[]8[]0" ) );
			titlePanel.add( new JLabel( messages.get( "StatisticSelectorDialog.Labels.StatisticGroupName" ) ) );
			groupNameEdit = new JTextField();
			titlePanel.add( groupNameEdit );
			groupNameEdit.setText( statisticGroupName );

			JPanel searchPanel = new JPanel( new MigLayout( "wrap 3", "0[grow,fill]0[]8[fill,200]0" ) );
			searchPanel.add( new JLabel( messages.get( "StatisticSelectorDialog.Labels.Available" ) ) );
			searchPanel.add( new JLabel( messages.get( "StatisticSelectorDialog.Labels.Search" ) ) );
			searchField = new JTextField();
			searchField.addKeyListener( new KeyAdapter()
			{
				@Override
				public void keyPressed( KeyEvent e )
				{
					// Debounce: each key press cancels the pending rebuild and schedules another
					// 500 ms out, so typing rebuilds once after a pause. Because the rebuild reads
					// the field later, it sees the text after the key has taken effect.
					if( currentUpdateFuture != null )
					{
						currentUpdateFuture.cancel( false );
						currentUpdateFuture = null;
					}
					currentUpdateFuture = scheduledExecutorService.schedule( new Callable<Boolean>()
					{
						@Override
						public Boolean call() throws Exception
						{
							// The tree is Swing's, so it is rebuilt on the event thread.
							SwingUtilities.invokeLater( StatisticSelectorDialog.this::updateTree );
							// Cleared from the executor thread once the rebuild has been handed to
							// the event thread.
							currentUpdateFuture = null;
							return false;
						}
					}, 500, TimeUnit.MILLISECONDS );
					super.keyPressed( e );
				}
			} );
			searchPanel.add( searchField );
			titlePanel.add( searchPanel );

			statisticsPanel.add( titlePanel, BorderLayout.NORTH );

			groupNameEdit.setSelectionColor( GlobalStyles.getDefaultSelectedColor() );
		}

		JPanel selectedPanel = new JPanel( new BorderLayout() );
		selectedPanel.setPreferredSize( new Dimension( 700, 200 ) );
		selectedPanel.setBorder( new EmptyBorder( 8, 0, 0, 0 ) );
		statisticsPanel.add( selectedPanel, BorderLayout.SOUTH );

		if( monitorsOnly )
		{
			// Without the title panel, the "available" label takes the north slot instead.
			statisticsPanel.add( new JLabel( messages.get( "StatisticSelectorDialog.Labels.Available" ) ), BorderLayout.NORTH );
		}
		selectedPanel.add( new JLabel( messages.get( "StatisticSelectorDialog.Labels.Selected" ) ), BorderLayout.NORTH );
		selectedListModel = new DefaultListModel<>();
		selectedList = new JList<>( selectedListModel );
		selectedList.addListSelectionListener( new ListSelectionListener()
		{
			@Override
			public void valueChanged( ListSelectionEvent e )
			{
				updateButtonsEnable();
			}

		} );
		selectedList.setCellRenderer( new SelectedListCellRenderer() );
		CommonJScrollPane scrollPane = new CommonJScrollPane( selectedList );
		selectedPanel.add( scrollPane, BorderLayout.CENTER );

		JPanel buttonsPanel = new JPanel( new MigLayout( "", "0[]8[]8[]8[]0", "8[]0" ) );
		selectedPanel.add( buttonsPanel, BorderLayout.SOUTH );

		deleteButton = new JButton( new DeleteAction() );
		buttonsPanel.add( deleteButton );

		deleteAllButton = new JButton( new DeleteAllAction() );
		buttonsPanel.add( deleteAllButton );

		moveUpButton = new JButton( new MoveUpAction() );
		buttonsPanel.add( moveUpButton );

		moveDownButton = new JButton( new MoveDownAction() );
		buttonsPanel.add( moveDownButton );

		if( !monitorsOnly )
		{
			// Builds, in order, the load test category, a folder holding one node per scenario,
			// and then the monitors.
			DefaultMutableTreeNode scenariosNode = new GeneralCategoryNode( TEST_SCENARIOS_CATEGORY, FOLDER_ICON );

			addCategory( null, unfilteredRoot, LOAD_TEST_CATEGORY, loadTestFacade.getProjectItem(), false, FOLDER_ICON );
			unfilteredRoot.add( scenariosNode );
			for( LoadScenario loadScenario : loadTestFacade.getScenarios() )
			{
				addScenarioNode( loadScenario, scenariosNode );
			}
		}
		addMonitorsCategory( null, unfilteredRoot );

		// Runs while the tree still shows unfilteredRoot, so the nodes added to the list are
		// originals.
		selectNodes();
		tree.expandRow( 0 );

		updateButtonsEnable();

		return mainPanel;
	}

	/**
	 * Updates and refresh tree;
	 */
	private void updateTree()
	{
		log.debug( "updateTree" );
		FilterableNode filteredRoot;
		if( monitorsOnly )
		{
			filteredRoot = new GeneralCategoryNode( MONITORS_CATEGORY, null );
		}
		else
		{
			filteredRoot = new GeneralCategoryNode( ROOT_CATEGORY, null );
		}
		String currentFilter = searchField.getText().toLowerCase();

		if( StringUtils.isNullOrEmpty( currentFilter ) )
		{
			copyChildItems( unfilteredRoot, filteredRoot, currentFilter );
		}
		else
		{
			copyFilteredItems( unfilteredRoot, filteredRoot, currentFilter );
		}

		tree.setModel( new DefaultTreeModel( filteredRoot ) );

		if( StringUtils.isNullOrEmpty( currentFilter ) )
		{
			tree.expandRow( 0 );
		}
		else
		{
			expandAll( tree, new TreePath( tree.getModel().getRoot() ), true );
		}
		tree.revalidate();
	}


	/**
	 * Recursively expands or collapses path and all paths below it, then tells the model each node
	 * changed so rows are re-measured.
	 */
	private void expandAll( JTree tree, TreePath path, boolean expand )
	{
		TreeNode node = ( ( TreeNode )path.getLastPathComponent() );
		if( node == null )
		{
			return;
		}

		if( expand )
		{
			tree.expandPath( path );
		}
		else
		{
			tree.collapsePath( path );
		}

		if( node.getChildCount() >= 0 )
		{
			for( Enumeration enumeration = node.children(); enumeration.hasMoreElements(); )
			{
				TreeNode treeNode = ( TreeNode )enumeration.nextElement();
				TreePath treePath = path.pathByAddingChild( treeNode );
				expandAll( tree, treePath, expand );
			}
		}

		( ( DefaultTreeModel )tree.getModel() ).nodeChanged( node );
	}


	/**
	 * Copies nodes matching the filter from source node to destination node.
	 */
	private void copyFilteredItems( FilterableNode source, FilterableNode destination, String filter )
	{
		// A node that matches brings its whole subtree along. A node that only has a matching
		// descendant is copied and searched further. Everything else is dropped. With filter
		// "cpu", a monitor node named "CPU" keeps all its statistics, while a server node is kept
		// only as the path leading to it.
		for( int index = 0; index < source.getChildCount(); index++ )
		{
			TreeNode childNode = source.getChildAt( index );
			if( childNode != null )
			{
				if( childNode instanceof FilterableNode )
				{
					FilterableNode filterableNode = ( FilterableNode )childNode;
					if( filterableNode.applicableToFilter( filter ) )
					{
						FilterableNode newChildNode = ( FilterableNode )filterableNode.clone();
						destination.add( newChildNode );

						copyChildItems( filterableNode, newChildNode, filter );
					}
					else if( filterableNode.childApplicableToFilter( filter ) )
					{
						FilterableNode newChildNode = ( FilterableNode )filterableNode.clone();
						destination.add( newChildNode );
						copyFilteredItems( filterableNode, newChildNode, filter );
					}
				}
				else
				{
					assert ( false );
				}
			}
		}
	}


	/**
	 * Copies nodes from source tree to destination tree.
	 */
	private void copyChildItems( FilterableNode source, FilterableNode destination, String filter )
	{
		// Copies the whole subtree through clone, so statistic copies keep pointing at their
		// originals.
		for( int index = 0; index < source.getChildCount(); index++ )
		{
			TreeNode childNode = source.getChildAt( index );
			if( childNode != null )
			{
				if( childNode instanceof FilterableNode )
				{
					FilterableNode filterableNode = ( FilterableNode )childNode;
					FilterableNode newChildNode = ( FilterableNode )filterableNode.clone();
					destination.add( newChildNode );

					copyChildItems( ( FilterableNode )childNode, newChildNode, filter );
				}
			}
		}
	}

	/**
	 * Finds the load target whose id equals the component's and uses its test case name, or its
	 * label for other targets; it falls back to the component's own label when no target matches.
	 */
	private String getComponentLabel( LoadScenario scenario, ComponentItem component )
	{
		for( LoadTarget target : scenario.getLoadTargets() )
		{
			if( target.getId().equals( component.getId() ) )
			{
				if( target instanceof TestCaseLoadTarget )
				{
					return ( ( TestCaseLoadTarget )target ).getTestCaseName();
				}
				else
				{
					return target.getLabel();
				}
			}
		}

		return component.getLabel();
	}

	private boolean isTestCaseRunner( ComponentItem component )
	{
		return component.getType().equals( LoadUIComponents.READYAPI_TESTCASE_RUNNER.getName() );
	}

	protected void addScenarioNode( LoadScenario scenario, DefaultMutableTreeNode scenariosNode )
	{
		// Each scenario gets its own node, holding a scenario-level category followed by the test
		// case runner categories.
		DefaultMutableTreeNode scenarioNode = new CategoryNode( scenario.getName(), SCENARIO_ICON );
		scenariosNode.add( scenarioNode );
		addCategory( scenario, scenarioNode, SCENARIO_CATEGORY, scenario.getSceneItem(), false, FOLDER_ICON );

		DefaultMutableTreeNode parentNode = scenarioNode;

		// The runner count is taken first because it decides whether each runner gets its own
		// folder.
		int runnersCount = 0;
		for( ComponentItem component : scenario.getSceneItem().getComponents() )
		{
			if( isTestCaseRunner( component ) )
			{
				runnersCount++;
			}
		}

		for( ComponentItem component : scenario.getSceneItem().getComponents() )
		{
			// With two or more runners, each gets a folder named by getComponentLabel. With one,
			// its categories sit directly under the scenario node because parentNode stays
			// scenarioNode.
			if( runnersCount > 1 && isTestCaseRunner( component ) )
			{
				parentNode = new CategoryNode( getComponentLabel( scenario, component ), FOLDER_ICON );
				scenarioNode.add( parentNode );
			}

			if( isTestCaseRunner( component ) )
			{
				// A category is added only if the runner has statistics of that kind, non-step for
				// the test case category and test-step for the test steps category.
				if( componentHasStatistics( component, false ) )
				{
					addCategory( scenario, parentNode, TEST_CASE_CATEGORY, component, false, TEST_CASE_ICON );
				}
				if( componentHasStatistics( component, true ) )
				{
					addCategory( scenario, parentNode, TEST_STEPS_CATEGORY, component, true, FOLDER_ICON );
				}
			}
		}
	}

	/**
	 * The buttons are null until buildContent creates them. For example, with three entries and
	 * index 2 selected, delete and move up are enabled and move down is not.
	 */
	private void updateButtonsEnable()
	{
		if( deleteButton != null )
			deleteButton.setEnabled( selectedList.getSelectedIndex() != -1 );
		if( deleteAllButton != null )
			deleteAllButton.setEnabled( selectedListModel.getSize() > 0 );
		if( moveUpButton != null )
			moveUpButton.setEnabled( selectedList.getSelectedIndex() > 0 );
		if( moveDownButton != null )
			moveDownButton.setEnabled( selectedList.getSelectedIndex() != -1
					&& selectedList.getSelectedIndex() < selectedListModel.getSize() - 1 );
	}

	/**
	 * Compares by label only, so two variables with the same label count as one.
	 */
	private boolean variableExists( List<StatisticVariable> variables, StatisticVariable variable )
	{
		for( StatisticVariable item : variables )
		{
			if( item.getLabel().equals( variable.getLabel() ) )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps either the test-step variables or the others, dropping later duplicates by label.
	 * Non-step variables are sorted by label, while test-step variables keep the holder's order.
	 */
	private List<StatisticVariable> getStatisticVariables( StatisticHolder holder, boolean testSteps )
	{
		List<StatisticVariable> variables = new ArrayList<>();
		for( StatisticVariable variable : holder.getStatisticVariables() )
		{
			if( variable instanceof TestStepStatisticVariable )
			{
				if( testSteps )
				{
					if( !variableExists( variables, variable ) )
					{
						variables.add( variable );
					}
				}
			}
			else
			{
				if( !testSteps )
				{
					if( !variableExists( variables, variable ) )
					{
						variables.add( variable );
					}
				}
			}
		}

		if( !testSteps )
		{
			Collections.sort( variables, new Comparator<StatisticVariable>()
			{
				@Override
				public int compare( StatisticVariable var1, StatisticVariable var2 )
				{
					return var1.getLabel().compareTo( var2.getLabel() );
				}
			} );
		}

		return variables;
	}

	private ImageIcon getTestStepIcon( LoadScenario scenario, String testStepLabel, boolean byName )
	{
		ImageIcon testStepIcon = null;

		for( LoadTarget loadTarget : scenario.getLoadTargets() )
		{
			if( loadTarget instanceof TestCaseLoadTarget )
			{
				TestCaseLoadTarget testCaseTarget = ( TestCaseLoadTarget )loadTarget;
				for( TestStep testStep : testCaseTarget.getTestCase().getTestStepList() )
				{
					// && binds tighter than ||: byName compares step names, otherwise step labels.
					if( byName && testStep.getName().equals( testStepLabel ) || !byName
							&& testStep.getLabel().equals( testStepLabel ) )
					{
						// The break leaves only the inner loop, so if several test-case targets
						// have a matching step, the last one's icon wins.
						testStepIcon = testStep.getIcon();
						break;
					}
				}
			}
		}

		return testStepIcon;
	}

	/**
	 * Reuses an existing child with the same text so all variables of one test step share a node.
	 * A new node takes its icon from a label match, then a name match, and may have none.
	 */
	private DefaultMutableTreeNode getTestStepNode( LoadScenario scenario, DefaultMutableTreeNode root, String testStepLabel )
	{
		for( int i = 0; i < root.getChildCount(); i++ )
		{
			if( root.getChildAt( i ).toString().equals( testStepLabel ) )
			{
				return ( DefaultMutableTreeNode )root.getChildAt( i );
			}
		}

		ImageIcon testStepIcon = getTestStepIcon( scenario, testStepLabel, false );
		if( testStepIcon == null )
		{
			testStepIcon = getTestStepIcon( scenario, testStepLabel, true );
		}

		DefaultMutableTreeNode testStepNode = new CategoryNode( testStepLabel, testStepIcon );
		root.add( testStepNode );
		return testStepNode;
	}

	private void addCategory( LoadScenario scenario, DefaultMutableTreeNode parent, String categoryName,
			StatisticHolder holder, boolean testSteps, ImageIcon categoryIcon )
	{
		// Every category made here is a GeneralCategoryNode, so statistics below it report this
		// name from getCategoryName.
		DefaultMutableTreeNode categoryNode = new GeneralCategoryNode( categoryName, categoryIcon );
		parent.add( categoryNode );

		addStatisticVariableNodes( scenario, categoryNode, holder, testSteps );
	}

	private void addMonitorsCategory( LoadScenario scenario, DefaultMutableTreeNode parent )
	{
		// Outside monitors-only mode, servers go under a "Monitors" category node added to the
		// root.
		if( !monitorsOnly )
		{
			DefaultMutableTreeNode categoryNode = new GeneralCategoryNode( MONITORS_CATEGORY, FOLDER_ICON );
			parent.add( categoryNode );
			parent = categoryNode;
		}

		for( MonitoringServer server : loadTestFacade.getMonitoringServers() )
		{
			DefaultMutableTreeNode serverNode = new CategoryNode( server.getName(), SERVER_ICON );
			parent.add( serverNode );
			for( MonitoringMonitor monitor : server.getMonitors() )
			{
				// Monitors without statistic variables are left out of the tree.
				if( monitor.getMonitor().getStatisticVariables().size() > 0 )
				{
					DefaultMutableTreeNode monitorNode = new CategoryNode( monitor.getName(),
							MonitorUtils.getIconForMonitor( monitor.getMonitor() ) );
					serverNode.add( monitorNode );
					addStatisticVariableNodes( scenario, monitorNode, monitor.getMonitor(), false );
				}
			}
		}
	}

	private void addStatisticVariableNodes( LoadScenario scenario, DefaultMutableTreeNode parent, StatisticHolder holder,
			boolean testSteps )
	{
		// Two passes put default variables first, so their ready-made leaves appear above the
		// other variables.
		List<StatisticVariable> variablesList = getStatisticVariables( holder, testSteps );
		for( StatisticVariable variable : variablesList )
		{
			if( isDefaultVariable( variable ) )
			{
				addStatisticVariableNode( scenario, parent, variable, true );
			}
		}

		for( StatisticVariable variable : variablesList )
		{
			if( !isDefaultVariable( variable ) )
			{
				addStatisticVariableNode( scenario, parent, variable, false );
			}
		}
	}

	private void addStatisticVariableNode( LoadScenario scenario, DefaultMutableTreeNode parent, StatisticVariable variable,
			boolean isDefault )
	{
		DefaultMutableTreeNode parentNode;
		String variableName;

		// Test-step variables are grouped under a node per test step and named by their variable
		// name; other variables go directly under parent with their label.
		if( variable instanceof TestStepStatisticVariable )
		{
			parentNode = getTestStepNode( scenario, parent, ( ( TestStepStatisticVariable )variable ).getTestStepLabel() );
			variableName = ( ( TestStepStatisticVariable )variable ).getVariableName();
		}
		else
		{
			parentNode = parent;
			variableName = variable.getLabel();
		}

		if( isDefault )
		{
			createDefaultVariable( variable, parentNode );
		}
		else
		{
			DefaultMutableTreeNode variableNode = new CategoryNode( variableName, STATISTIC_ICON );
			parentNode.add( variableNode );
			addStatisticNodes( variableNode, variable );
		}
	}

	/**
	 * True when some default entry names this variable's label and the variable offers that
	 * entry's statistic name.
	 */
	private boolean isDefaultVariable( StatisticVariable variable )
	{
		for( StatisticUtils.DefaultStatisticItem item : defaults )
		{
			if( item.variableName.equals( variable.getLabel() ) )
			{
				for( String statisticName : variable.getStatisticNames() )
				{
					if( item.statisticName.equals( statisticName ) )
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	private boolean variableHasOneSource( StatisticVariable variable )
	{
		// Returns true for a variable with no sources, or with a single source named "main".
		String firstSourceName = "";
		Set<String> sources = variable.getSources();
		if( sources.iterator().hasNext() )
		{
			firstSourceName = sources.iterator().next();
		}

		if( sources.size() == 0
				|| sources.size() == 1
				&& ( firstSourceName.equals( "main" ) || firstSourceName.equals( variable.getStatisticNames() ) ) )
		{
			return true;
		}

		return false;
	}

	/**
	 * Only the default statistic of the variable is shown. With one source it is a single leaf
	 * labelled with the custom label; otherwise it is a folder with the custom label holding one
	 * leaf per source, each labelled by source.
	 */
	private void createDefaultVariable( StatisticVariable variable, DefaultMutableTreeNode parentNode )
	{
		for( StatisticUtils.DefaultStatisticItem item : defaults )
		{
			if( item.variableName.equals( variable.getLabel() ) )
			{
				if( variableHasOneSource( variable ) )
				{
					Statistic<?> statistic = variable.getStatistic( item.statisticName, "main" );
					StatisticTreeNode node = new StatisticTreeNode( statistic, "main", item.customLabel );
					parentNode.add( node );
				}
				else
				{
					DefaultMutableTreeNode categoryNode = new CategoryNode( item.customLabel, STATISTIC_ICON );
					parentNode.add( categoryNode );
					Set<String> sources = variable.getSources();
					for( String source : sources )
					{
						Statistic<?> statistic = variable.getStatistic( item.statisticName, source );
						StatisticTreeNode node = new StatisticTreeNode( statistic, source );
						categoryNode.add( node );
					}
				}
			}
		}
	}

	/**
	 * One group per statistic name. With a single source the leaves sit directly under the
	 * variable node; otherwise each statistic name gets a folder. For example, statistics Avg and
	 * Max over sources a and b give folders "Avg" and "Max", each holding leaves a and b.
	 */
	private void addStatisticNodes( DefaultMutableTreeNode parent, StatisticVariable variable )
	{
		for( String statisticName : variable.getStatisticNames() )
		{
			Set<String> sources = variable.getSources();

			DefaultMutableTreeNode statisticParent;
			if( variableHasOneSource( variable ) )
			{
				statisticParent = parent;
			}
			else
			{
				statisticParent = new CategoryNode( StatisticNameFormatter.format( statisticName ), STATISTIC_ICON );
				parent.add( statisticParent );
			}

			for( String source : sources )
			{
				Statistic<?> statistic = variable.getStatistic( statisticName, source );
				StatisticTreeNode node = new StatisticTreeNode( statistic, source );
				statisticParent.add( node );
			}
		}
	}

	private void doSelectNode( DefaultMutableTreeNode node, StatisticItem item )
	{
		// Depth-first search; every leaf equal to the item is checked and added to the list, and
		// the list selection is reset to the first entry.
		if( !( node instanceof StatisticTreeNode ) )
		{
			for( int i = 0; i < node.getChildCount(); i++ )
			{
				doSelectNode( ( DefaultMutableTreeNode )node.getChildAt( i ), item );
			}
		}
		else
		{
			StatisticTreeNode statisticNode = ( StatisticTreeNode )node;
			if( statisticNode.equalsToItem( item ) )
			{
				statisticNode.selected = true;
				selectedListModel.addElement( node );
				selectedList.setSelectedIndex( 0 );
			}
		}
	}

	private void selectNodes()
	{
		// Runs once per preloaded item, so list order follows selectedItems order as long as each
		// item matches one leaf.
		for( StatisticItem item : selectedItems )
		{
			doSelectNode( ( DefaultMutableTreeNode )tree.getModel().getRoot(), item );
		}
	}

	/**
	 * Stops at the first variable of the wanted kind: test-step when testSteps is set, any other
	 * kind otherwise.
	 */
	private boolean componentHasStatistics( StatisticHolder holder, boolean testSteps )
	{
		for( StatisticVariable variable : holder.getStatisticVariables() )
		{
			if( variable instanceof TestStepStatisticVariable )
			{
				if( testSteps )
				{
					return true;
				}
			}
			else
			{
				if( !testSteps )
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds the item from the same four fields that equalsToItem compares, so a saved group can
	 * be matched again when it is reopened.
	 */
	private static StatisticItem createStatisticItemFromNode( StatisticTreeNode node )
	{
		return new StatisticItem( node.variableName, node.statisticName, node.sourceName, node.statisticHolder );
	}

	private void fillSelectedItems()
	{
		// Rebuilt from scratch in list order, so reordering with the move buttons sets the chart
		// line order.
		selectedItems.clear();
		for( int index = 0; index < selectedListModel.size(); index++ )
		{
			StatisticTreeNode statisticNode = ( StatisticTreeNode )selectedListModel.get( index );

			selectedItems.add( createStatisticItemFromNode( statisticNode ) );
		}
	}

	protected void showErrorMessageForNonSelectedItems()
	{
		UISupport.showErrorMessage( messages.get( "StatisticSelectorDialog.NonSelectedStatisticError" ) );
	}

	@Override
	protected boolean handleOk()
	{
		// selectedItems is refilled before validation, so it reflects the list even when OK is
		// refused.
		fillSelectedItems();

		if( groupNameEdit != null )
		{
			String groupName = groupNameEdit.getText();
			// A blank name restores the previous name in the field and keeps the dialog open.
			if( groupName.trim().isEmpty() )
			{
				groupNameEdit.setText( statisticGroupName );
				UISupport.showErrorMessage( messages.get( "StatisticSelectorDialog.ErrorMessage.GroupName.EmptyName" ) );
				return false;
			}
			groupName = groupName.trim();
			// Clash check on the trimmed name, excluding the group being edited.
			if( statisticNameIsExist( groupName, chartGroup ) )
			{
				UISupport.showErrorMessage( String.format( messages
						.get( "StatisticSelectorDialog.ErrorMessage.GroupName.AlreadyExist" ), groupName ) );
				return false;
			}
			statisticGroupName = groupName;
		}

		// For example, eleven selected statistics are refused and ten are accepted.
		if( selectedItems.size() > MAX_CHART_LINES )
		{
			UISupport.showErrorMessage( messages.get( "StatisticSelectorDialog.TooMuchLines" ) );
			return false;
		}

		// An empty selection passes only when allowEmptySelection was set.
		if( selectedItems.size() == 0 && !allowEmptySelection )
		{
			showErrorMessageForNonSelectedItems();
			return false;
		}

		modalResult = true;
		return true;
	}

	/**
	 * A default to check, given as category label, variable label and statistic name, all compared
	 * without regard to case.
	 */
	private class DefaultStatistic
	{
		private final String categoryName;
		private final String variableName;
		private final String statisticName;

		public DefaultStatistic( String categoryName, String variableName, String statisticName )
		{
			this.categoryName = categoryName;
			this.variableName = variableName;
			this.statisticName = statisticName;
		}
	}

	/**
	 * Label of the nearest GeneralCategoryNode at or above node; a leaf under a runner's test case
	 * category yields TEST_CASE_CATEGORY, and null yields "".
	 */
	private String getCategoryName( DefaultMutableTreeNode node )
	{
		if( node == null )
		{
			return "";
		}

		if( node instanceof GeneralCategoryNode )
		{
			return ( ( GeneralCategoryNode )node ).label;
		}

		return getCategoryName( ( DefaultMutableTreeNode )node.getParent() );
	}

	private void doSelectDefaults( List<DefaultStatistic> defaults, DefaultMutableTreeNode node )
	{
		// Checks each leaf that matches a default and is not yet checked; leaves already checked
		// are left as they are rather than toggled off.
		if( node instanceof StatisticTreeNode )
		{
			StatisticTreeNode statisticNode = ( StatisticTreeNode )node;
			String categoryName = getCategoryName( statisticNode );

			for( DefaultStatistic def : defaults )
			{
				if( categoryName.equalsIgnoreCase( def.categoryName )
						&& statisticNode.variableName.equalsIgnoreCase( def.variableName )
						&& statisticNode.statisticName.equalsIgnoreCase( def.statisticName ) )
				{
					if( !statisticNode.selected )
					{
						changeNodeSelection( statisticNode );
					}
					return;
				}
			}
		}
		else
		{
			for( int i = 0; i < node.getChildCount(); i++ )
			{
				doSelectDefaults( defaults, ( DefaultMutableTreeNode )node.getChildAt( i ) );
			}
		}
	}

	@Override
	protected synchronized void init()
	{
		// selectDefaults reads the tree field, so it runs after the base initialization.
		super.init();
		if( needSelectDefaults )
		{
			selectDefaults();
		}
	}

	public void selectDefaults()
	{
		// Picks failures and test case runs per second from the load test category and median time
		// taken from every test case category, under any scenario or runner.
		List<DefaultStatistic> defaults = new ArrayList<>();
		defaults.add( new DefaultStatistic( LOAD_TEST_CATEGORY, "Failures", messages
				.get( "StatisticSelectorDialog.StatisticName.PerSecond" ) ) );
		defaults.add( new DefaultStatistic( LOAD_TEST_CATEGORY, "Test case runs", messages
				.get( "StatisticSelectorDialog.StatisticName.PerSecond" ) ) );
		defaults.add( new DefaultStatistic( TEST_CASE_CATEGORY, messages
				.get( "StatisticSelectorDialog.VariableName.TimeTaken" ), messages
				.get( "StatisticSelectorDialog.StatisticName.Median" ) ) );

		doSelectDefaults( defaults, ( DefaultMutableTreeNode )tree.getModel().getRoot() );
	}
}
