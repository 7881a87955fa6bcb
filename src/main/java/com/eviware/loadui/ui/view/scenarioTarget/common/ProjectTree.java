/*
 * Builds a scroll pane holding a single-selection JTree of test suites and their test cases, for
 * one project or for several under a shared root node. It expands every row and pre-selects either
 * a given load target's test case or the main project's first test case. Every constructor runs
 * initialize, which calls getTreeContent, setSelectedItem and getCellRenderer, and subclasses
 * override these to show other content. A selection listener and the cell renderer both keep
 * selectedTestCase current, and getSelectedTarget maps it by id to one of the scenario's available
 * load targets.
 */
package com.eviware.loadui.ui.view.scenarioTarget.common;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.load.facade.impl.targets.TestCaseLoadTarget;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

public class ProjectTree extends CommonJScrollPane
{

    /**
     * Follows the tree's selection: the selected test case, or null when no test case row is
     * selected.
     */
    private WsdlTestCase selectedTestCase = null;
    /**
     * Null when the tree is built from a WsdlProject constructor, which makes getSelectedTarget
     * always return null.
     */
    private LoadScenario loadScenario = null;
    /**
     * The main project: it is always shown, first when there are several projects, and its first
     * test case becomes firstAvailableNode.
     */
    protected WsdlProject project = null;
    protected DefaultMutableTreeNode root = null;
    /**
     * Default selection used by setSelectedItem when no target is given; stays null if the main
     * project has no test cases.
     */
    protected DefaultMutableTreeNode firstAvailableNode = null;
    /**
     * Null or a single element means a single-project tree.
     */
    protected List<WsdlProject> projectList = null;
    protected JTree tree;

    /**
     * getRAProject supplies the main project. initialize then selects the target's test case, or
     * the first test case when target is null.
     */
    public ProjectTree( LoadScenario loadScenario, TestCaseLoadTarget target )
    {

        this.project = loadScenario.getLoadTestFacade().getRAProject();
        this.loadScenario = loadScenario;
        initialize( target );
    }

    /**
     * Unlike the single-project form, this sets projectList before initialize, so getTreeContent
     * can build the multi-project tree.
     */
    public ProjectTree( List projectList, LoadScenario loadScenario, TestCaseLoadTarget target )
    {
        this.project = loadScenario.getLoadTestFacade().getRAProject();
        this.loadScenario = loadScenario;
        this.projectList = projectList;
        initialize( target );
    }

    public ProjectTree( WsdlProject project )
    {
        this.project = project;
        this.loadScenario = null;
        initialize( null );
    }

    /**
     * Passes a null target to initialize, so the main project's first test case is selected by
     * default.
     */
    protected ProjectTree( List projectList, WsdlProject project )
    {
        this.project = project;
        this.loadScenario = null;
        this.projectList = projectList;
        initialize( null );
    }

    /**
     * Runs from the constructors and calls overridable methods, so a subclass's own fields are not
     * yet initialized while its overrides run. The selection listener is added before the initial
     * selection is made, so selectedTestCase is filled in at once.
     */
    private void initialize( TestCaseLoadTarget target )
    {
        tree = new JTree( getTreeContent() );
        tree.setName( "ProjectTree" );
        tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );

        // getRowCount grows as rows expand, so this loop opens the whole tree; expanding a leaf
        // changes nothing.
        for( int i = 0; i < tree.getRowCount(); i++ )
        {
            tree.expandRow( i );
        }

        // Registered before setSelectedItem, so the initial selection already fills
        // selectedTestCase. Clearing the selection or picking a suite, project or root sets it to
        // null.
        tree.addTreeSelectionListener( e -> {
            Object node = tree.getLastSelectedPathComponent();
            Object userObject = node == null ? null : ( ( DefaultMutableTreeNode )node ).getUserObject();
            selectedTestCase = userObject instanceof WsdlTestCase ? ( WsdlTestCase )userObject : null;
        } );
        setSelectedItem( tree, target );
        // The renderer comes from getCellRenderer, which a subclass may override.
        tree.setCellRenderer( getCellRenderer() );
        setViewportView( tree );
        setBorder( new LineBorder( GlobalStyles.defaultBorderColor() ) );
    }

    /**
     * The listener is added to the inner tree rather than the scroll pane, so clicks on rows reach
     * it.
     */
    public synchronized void addContentMouseListener( MouseListener mouseListener )
    {
        tree.addMouseListener( mouseListener );
    }

    /**
     * Builds project, then suite, then test case, with test cases as leaves created with
     * allowsChildren false; a suite with no cases still gets a node. Only the main project sets
     * firstAvailableNode: with suite A (no cases) and suite B (cases b1, b2), it becomes b1.
     */
    protected DefaultMutableTreeNode getTreeContentByProject( WsdlProject projectItem )
    {
        boolean isFirst = false;
        if( project.equals( projectItem ) )
        {
            isFirst = true;
        }

        DefaultMutableTreeNode rootItem = new DefaultMutableTreeNode( projectItem );

        List<WsdlTestSuite> suites = projectItem.getTestSuiteList();

        for( WsdlTestSuite suite : suites )
        {
            DefaultMutableTreeNode suiteNode = new DefaultMutableTreeNode( suite );
            List<WsdlTestCase> cases = suite.getTestCaseList();
            for( WsdlTestCase wsdlTestCase : cases )
            {
                DefaultMutableTreeNode testCaseNode = new DefaultMutableTreeNode( wsdlTestCase, false );
                suiteNode.add( testCaseNode );
                if( isFirst )
                {
                    firstAvailableNode = testCaseNode;
                    isFirst = false;
                }
            }

            rootItem.add( suiteNode );
        }

        return rootItem;
    }

    /**
     * Also stores the result in root. With a one-element list the main project is shown, not the
     * list's element. Otherwise the main project comes first under ProjectsRoot, followed by the
     * others in list order, skipping any equal to it. An empty list gives a root holding only the
     * main project.
     */
    public DefaultMutableTreeNode getTreeContent()
    {

        if( projectList == null || projectList.size() == 1 )
        {

            root = getTreeContentByProject( project );
            return root;
        }
        else
        {

            root = new DefaultMutableTreeNode( new ProjectsRoot() );
            DefaultMutableTreeNode firstItem = getTreeContentByProject( project );

            root.add( firstItem );

            for( WsdlProject projectItem : projectList )
            {
                // ignore the first one.
                if( projectItem.equals( project ) )
                    continue;

                root.add( getTreeContentByProject( projectItem ) );
            }
            return root;
        }

    }

    /**
     * Walks rows top-down and expands each, so the growing row count takes in its children. A
     * non-null target must be a TestCaseLoadTarget and is matched against user objects by equals
     * on its test case; a null target falls back to firstAvailableNode, matched by node. The first
     * match is selected and the method returns; otherwise the selection is untouched.
     */
    public void setSelectedItem( JTree tree, Object target )
    {
        if( target != null )
        {
            for( int i = 0; i < tree.getRowCount(); i++ )
            {
                tree.expandRow( i );
                Object lastPath = tree.getPathForRow( i ).getLastPathComponent();

                try
                {
                    Object userObject = ( ( DefaultMutableTreeNode )lastPath ).getUserObject();
                    if( userObject.equals( ( ( TestCaseLoadTarget )target ).getTestCase() ) )
                    {
                        tree.setSelectionRow( i );
                        return;
                    }
                }
                catch( Exception e )
                {
                    // A failed cast or a null user object is printed and skips only that row; a
                    // target of the wrong type fails on every row.
                    e.printStackTrace();
                    continue;
                }
            }
        }
        else if( firstAvailableNode != null )
        {
            for( int i = 0; i < tree.getRowCount(); i++ )
            {
                tree.expandRow( i );
                Object lastPath = tree.getPathForRow( i ).getLastPathComponent();
                try
                {
                    if( lastPath.equals( firstAvailableNode ) )
                    {
                        tree.setSelectionRow( i );
                        return;
                    }
                }
                catch( Exception e )
                {
                    e.printStackTrace();
                    continue;
                }
            }
        }

    }

    /**
     * DefinitionTree overrides this, and initialize installs whatever it returns.
     */
    public TreeCellRenderer getCellRenderer()
    {
        return new ProjectTreeCaseCellRenderer();
    }

    public WsdlTestCase getSelectedTestCase()
    {
        return this.selectedTestCase;
    }

    /**
     * Returns null when nothing is selected, the selection is not a test case, or there is no
     * scenario. It matches by test case id rather than object identity and returns the first
     * TestCaseLoadTarget whose id matches, or null if none does.
     */
    public LoadTarget getSelectedTarget()
    {

        if( selectedTestCase == null || loadScenario == null )
            return null;

        for( LoadTarget loadTarget : loadScenario.getAvailableTargets() )
        {
            if( loadTarget instanceof TestCaseLoadTarget
                    && ( ( TestCaseLoadTarget )loadTarget ).getTestCase().getId().equals( selectedTestCase.getId() ) )
            {
                return loadTarget;
            }
        }

        return null;
    }

    /**
     * One label is reused for every cell. The final selected check overwrites any background set
     * in a branch, so that check alone decides the color; the test case branch relies on it.
     */
    private class ProjectTreeCaseCellRenderer extends DefaultTreeCellRenderer implements TreeCellRenderer
    {

        private JLabel label = new JLabel();

        public ProjectTreeCaseCellRenderer()
        {
            label.setOpaque( true );
        }

        @Override
        public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected,
                                                       boolean expanded, boolean leaf, int row, boolean hasFocus )
        {
            Object userObject = ( ( DefaultMutableTreeNode )value ).getUserObject();
            Color selectItemColor = GlobalStyles.getDefaultSelectedColor();
            // A selected row that is painted clears selectedTestCase, which is set again only if
            // that row is a test case, so painting agrees with the selection listener.
            if( selected )
                selectedTestCase = null;

            if( userObject instanceof WsdlTestSuite )
            {
                WsdlTestSuite wsdlTestSuite = ( WsdlTestSuite )userObject;
                label.setIcon( wsdlTestSuite.getIcon() );
                label.setText( wsdlTestSuite.getName() );
                label.setBackground( tree.getBackground() );
            }
            else if( userObject instanceof WsdlTestCase )
            {
                WsdlTestCase wsdlTestCase = ( WsdlTestCase )userObject;
                label.setIcon( wsdlTestCase.getIcon() );
                label.setText( wsdlTestCase.getName() );
                if( selected )
                    selectedTestCase = wsdlTestCase;
            }
            else if( userObject instanceof WsdlProject )
            {
                WsdlProject wsdlProject = ( WsdlProject )userObject;
                label.setIcon( wsdlProject.getIcon() );
                label.setText( wsdlProject.getName() );
                label.setBackground( tree.getBackground() );
            }
            else if( userObject instanceof ProjectsRoot )
            {
                ProjectsRoot projectsRoot = ( ProjectsRoot )userObject;
                label.setIcon( projectsRoot.getIcon() );
                label.setText( projectsRoot.getName() );
                label.setBackground( tree.getBackground() );
            }
            else
            {
                label.setIcon( null );
                label.setText( value + "" );
                label.setBackground( tree.getBackground() );
            }
            if( selected )
                label.setBackground( selectItemColor );
            else
                label.setBackground( tree.getBackground() );

            return label;
        }

    }

    /**
     * User object of the shared root in multi-project trees; the renderers show its name and icon.
     */
    protected class ProjectsRoot
    {
        public ProjectsRoot()
        {

        }

        protected String getName()
        {
            return "Projects list";
        }

        protected ImageIcon getIcon()
        {
            return UISupport.createImageIcon( "/projects.png" );
        }
    }
}
