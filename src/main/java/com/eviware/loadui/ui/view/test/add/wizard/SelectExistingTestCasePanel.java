/*
 * Shows a tree of the workspace so a wizard step can pick one existing test case, and passes that
 * choice on to later steps. build() filters the workspace tree down to open projects that have
 * test suites, plus their suites and test cases, and expands every row. A selection listener keeps
 * selectedTestCase and the step's ready flag in step, so the wizard can only advance while a WSDL
 * test case node is selected. proceed() then writes that test case into the shared wizard context
 * under the key the template step reads.
 */
package com.eviware.loadui.ui.view.test.add.wizard;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.ui.NavigatorModelItemFilter;
import com.eviware.soapui.ui.NavigatorTree;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.wowwizard.loadtest.ChooseTestCaseEvent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.miginfocom.swing.MigLayout;

/**
 * SelectExistingTestCasePanel is used if a user wants select a pre-existing test case.
 * 
 * It's basically a tree containing open projects, test suites and test cases. 
 */
public class SelectExistingTestCasePanel extends WizardStepPanel
{
	private static final MessageSupport messages = MessageSupport
			.getMessages( SelectExistingTestCasePanel.class );
	private JPanel existingAPI;
	private JPanel treeBoxer;
	private CommonJScrollPane treeScroller;	
	/**
	 * Holds the currently selected test case, or null whenever the selected node is not a
	 * WsdlTestCase; the selection listener rewrites it on every change.
	 */
	private WsdlTestCase selectedTestCase = null;
	/**
	 * Decides only whether proceed() sends the choose-test-case analytics event.
	 */
	private final ModuleType moduleType;

	public SelectExistingTestCasePanel(ModuleType moduleType)
	{
		this.moduleType = moduleType;
		setLayout( GlobalStyles.growFillLayout() );
		doBuild();
	}

	@Override
	public String getStepName()
	{
		return messages.get("SelectExistingTestCasePanel.steps.descripiton.selectTestCase");
	}

	/**
	 * Always returns true, and stores selectedTestCase in the context even when it is null.
	 */
	@Override
	public boolean proceed()
	{
		if(moduleType.equals(ModuleType.LOADUI_NG))
		  Analytics.getAnalyticsManager().trackEvent( new ChooseTestCaseEvent()  );
		getContext().put( SelectLoadUITemplateForExistingTestCasePanel.SELECTED_TEST_CASE, selectedTestCase );
		return true;
	}
	
	@Override
	protected Component build(){
		existingAPI = new JPanel(new MigLayout("wrap,fillx", "16[grow,fill]16", "8[]16[]0"));
		existingAPI.add(createHeaderLabel(messages.get("SelectExistingTestCasePanel.SelectFromExistingAPI")));
		
		NavigatorModelItemFilter testCaseFilter = new NavigatorModelItemFilter()
		{
			@Override
			public boolean accepts(ModelItem modelItem)
			{
				// A project is shown only if it is open and has at least one test suite, so closed
				// or empty projects never appear as dead branches.
				if( modelItem instanceof Project )
				{
					if( ((Project)modelItem).isOpen() && ((Project)modelItem).getTestSuiteCount() > 0)
						return true;
					else
						return false;
				}
				if( modelItem instanceof TestCase || modelItem instanceof TestSuite )
				{
					return true;
				}
				return false;
			}

			// Returns false for Project, TestCase and TestSuite, so the tree never drops these
			// three node types, and true for every other model class.
			@Override
			public boolean canExclude( Class<? extends ModelItem> modelItemClass )
			{
				return ! ( modelItemClass.equals( Project.class) 
						|| modelItemClass.equals( TestCase.class) 
						|| modelItemClass.equals( TestSuite.class)); 
			}
		};
		
		
		NavigatorTree navigatorTree = new NavigatorTree( ApplicationEnvironment.getWorkspace(), "Projects", testCaseFilter );
		navigatorTree.setName( "TestCaseSelector" );
		navigatorTree.setRootVisible( false );
		navigatorTree.setShowsRootHandles( true );
		navigatorTree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
		navigatorTree.addTreeSelectionListener(new TreeSelectionListener()
		{
			@Override
			public void valueChanged( TreeSelectionEvent e )
			{
				// Cleared first so that moving to a project, a suite or an empty selection drops
				// the earlier test case and disables proceeding.
				selectedTestCase = null;
				TreePath treePath = e.getNewLeadSelectionPath();
				if( treePath != null )
				{
					// The cast assumes every node in this tree is a SoapUITreeNode; only its model
					// item decides whether a test case was picked.
					SoapUITreeNode treeNode = ( SoapUITreeNode )treePath.getLastPathComponent();
					if( treeNode != null && treeNode.getModelItem() instanceof WsdlTestCase )
					{
						selectedTestCase = ( WsdlTestCase )treeNode.getModelItem();
					}
				}
				setReadyToProceed( selectedTestCase != null );
			}
		} );
		
		treeBoxer = new JPanel( new BorderLayout() );
		treeBoxer.setPreferredSize(new Dimension(600, 460));
		treeBoxer.setBorder(BorderFactory.createLineBorder( GlobalStyles.defaultBorderColor()));
		
		treeScroller = new CommonJScrollPane( navigatorTree );
		treeScroller.setBorder( BorderFactory.createEmptyBorder() );
		treeScroller.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		treeScroller.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
		treeBoxer.add(treeScroller);
		existingAPI.add( treeBoxer, BorderLayout.CENTER );
		// Starts the recursive expansion over the rows visible now, so that every project and
		// suite opens down to its test cases.
		expandAllNodes( navigatorTree, 0, navigatorTree.getRowCount() );
		// Nothing is selected when the panel is first built, so the wizard starts unable to
		// advance.
		setReadyToProceed( false );
		return existingAPI;
	}
	
	/**
	 * Expanding a row inserts its children below it, which raises the row count. If the count
	 * changed, the method calls itself for the rows from the old count to the new one, and stops
	 * once a pass adds no rows. For example, 2 project rows may grow to 6 after their suites
	 * appear, so the next pass covers rows 2 to 5.
	 */
	private void expandAllNodes( JTree tree, int startingIndex, int rowCount)
	{
	    for ( int i = startingIndex; i < rowCount; ++ i )
	    {
	    	tree.expandRow( i );
	    }
	    if ( tree.getRowCount() != rowCount )
	    {
	    	expandAllNodes( tree, rowCount, tree.getRowCount() );
	    }
	}
}
