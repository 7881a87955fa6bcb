/*
 * Shows a project's service definitions instead of its tests. ProjectTree's constructor builds the
 * tree through the overrides here, giving each project a node with interface, operation and
 * request levels, and the main project's first request becomes the default selection. With several
 * projects, only those whose first interface has the same class as the main project's are listed
 * under a shared root. The cell renderer records the selected request as the selected row is
 * painted, while getSelectedTreeObject reads the selection straight from the tree.
 */
package com.eviware.loadui.ui.view.scenarioTarget.common;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.Component;
import java.util.List;
import java.util.Optional;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class DefinitionTree extends ProjectTree
{

    /**
     * Only the renderer writes this: it is cleared whenever a selected row is painted and set when
     * that row holds a Request, so it follows the last paint rather than the selection event. Its
     * explicit initializer runs after super() returns, which is after the tree has already been
     * built.
     */
    private Request selectedRequest = null;

    /**
     * Passes straight to ProjectTree, whose initialize calls the overrides below before this
     * class's own field initializers run. The base class's loadScenario stays null, so
     * getSelectedTarget returns null for this tree.
     */
    public DefinitionTree( WsdlProject project )
    {
        super( project );
    }

    /**
     * A null or one-element list gives a single-project tree; any other list gives the
     * multi-project tree.
     */
    public DefinitionTree( List projectList, WsdlProject project )
    {
        super( projectList, project );
    }

    /**
     * Builds project, then interface, then operation, then request, with requests as leaves
     * created with allowsChildren false. isFirst is true only for the main project, so
     * firstAvailableNode becomes its first request in interface and operation order. For example,
     * interface I1 whose operations have no requests, then I2 with operation o holding r1 and r2,
     * gives r1.
     */
    @Override
    protected DefaultMutableTreeNode getTreeContentByProject( WsdlProject projectItem )
    {
        boolean isFirst = false;
        if( project.equals( projectItem ) )
        {
            isFirst = true;
        }

        DefaultMutableTreeNode rootItem = new DefaultMutableTreeNode( projectItem );

        for( Interface<? extends Operation> abstractInterface : projectItem.getInterfaceList() )
        {
            DefaultMutableTreeNode interfaceNode = new DefaultMutableTreeNode( abstractInterface );
            for( Operation operation : abstractInterface.getOperationList() )
            {

                // An operation that throws while listing its requests is printed and skipped. Its
                // node is already attached, so it keeps any requests added before the failure.
                try
                {
                    DefaultMutableTreeNode operationNode = new DefaultMutableTreeNode( operation );
                    interfaceNode.add( operationNode );

                    for( Request request : operation.getRequestList() )
                    {
                        DefaultMutableTreeNode requestNode = new DefaultMutableTreeNode( request, false );
                        operationNode.add( requestNode );

                        if( isFirst )
                        {
                            firstAvailableNode = requestNode; // pre-selected
                                                         // current

                            isFirst = false;
                        }
                    }

                }
                catch( Exception e )
                {
                    e.printStackTrace();
                }

            }
            // The interface is attached after its operations are filled, even when it has none.
            rootItem.add( interfaceNode );
        }
        return rootItem;
    }

    /**
     * Compares only the runtime class of each project's first interface. A project with a null or
     * empty interface list counts as a different type, as does any exception while reading, whose
     * message is logged.
     */
    private boolean isSameType( WsdlProject master, WsdlProject slave )
    {
        try
        {
            if( master.getInterfaceList() == null || master.getInterfaceList().size() <= 0 )
                return false;
            Interface<? extends Operation> masterInterface = master.getInterfaceList().get( 0 );
            if( slave.getInterfaceList() == null || slave.getInterfaceList().size() <= 0 )
                return false;
            Interface<? extends Operation> slaveInterface = slave.getInterfaceList().get( 0 );
            if( !masterInterface.getClass().equals( slaveInterface.getClass() ) )
                return false;

        }
        catch( Exception e )
        {
            Logging.log( e.getMessage() );
            return false;
        }

        return true;
    }

    /**
     * Also assigns root. A null or single-element list shows just the main project. Otherwise the
     * main project comes first under a ProjectsRoot node, followed by the other listed projects in
     * list order, skipping any equal to the main project or failing isSameType. An empty list
     * takes this branch and shows only the main project under the shared root.
     */
    @Override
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

                // ignore non-same type of projects.
                if( !isSameType( project, projectItem ) )
                    continue;

                root.add( getTreeContentByProject( projectItem ) );
            }
            return root;
        }

    }

    /**
     * Scans rows top-down and expands each one; expanding a row inserts its children right after
     * it and raises getRowCount, so the loop reaches every descendant. A non-null target is
     * matched as a Request against each node's user object; otherwise firstAvailableNode is
     * matched by node. The first match is selected and the scan stops; with no match the selection
     * is left as it was.
     */
    @Override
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
                    // A target that is not a Request throws here on every row. Each failure, like
                    // a null user object, is printed and the scan moves on, so nothing gets
                    // selected.
                    if( userObject.equals( ( Request )target ) )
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
     * Returns a new renderer on each call; ProjectTree's initialize installs the one it receives.
     */
    @Override
    public TreeCellRenderer getCellRenderer()
    {
        return new ProjectTreeStepCellRenderer();
    }

    public Request getSelectedRequest()
    {
        return this.selectedRequest;
    }

    /**
     * One opaque label is reused for every cell, so every branch sets both icon and text. The
     * background is set once more at the end from the selected flag, so the per-branch background
     * calls never decide the final color.
     */
    private class ProjectTreeStepCellRenderer extends DefaultTreeCellRenderer implements TreeCellRenderer
    {

        private JLabel label = new JLabel();

        public ProjectTreeStepCellRenderer()
        {
            label.setOpaque( true );
        }

        @Override
        public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected,
                                                       boolean expanded, boolean leaf, int row, boolean hasFocus )
        {
            Object renderingObject = ( ( DefaultMutableTreeNode )value ).getUserObject();
            Color selectItemColor = GlobalStyles.getDefaultSelectedColor();

            // Clearing here and setting it again only in the Request branch means that painting a
            // selected non-request row leaves selectedRequest null.
            if( selected )
                selectedRequest = null;

            if( renderingObject instanceof WsdlTestSuite )
            {
                WsdlTestSuite wsdlTestSuite = ( WsdlTestSuite )( ( DefaultMutableTreeNode )value ).getUserObject();
                label.setIcon( wsdlTestSuite.getIcon() );
                label.setText( wsdlTestSuite.getName() );
                label.setBackground( tree.getBackground() );
            }
            else if( renderingObject instanceof WsdlTestCase )
            {
                WsdlTestCase wsdlTestCase = ( WsdlTestCase )( ( DefaultMutableTreeNode )value ).getUserObject();
                label.setIcon( wsdlTestCase.getIcon() );
                label.setText( wsdlTestCase.getName() );
            }
            else if( renderingObject instanceof WsdlTestStep )
            {
                WsdlTestStep wsdlTestStep = ( WsdlTestStep )( ( DefaultMutableTreeNode )value ).getUserObject();

                label.setIcon( wsdlTestStep.getIcon() );
                label.setText( wsdlTestStep.getName() );
            }
            else if( renderingObject instanceof Request )
            {
                Request request = ( Request )( ( DefaultMutableTreeNode )value ).getUserObject();

                label.setIcon( request.getIcon() );
                label.setText( request.getName() );
                label.setBackground( tree.getBackground() );

                if( selected )
                    selectedRequest = request;
            }
            else if( renderingObject instanceof WsdlProject )
            {
                WsdlProject wsdlProject = ( WsdlProject )( ( DefaultMutableTreeNode )value ).getUserObject();
                label.setIcon( wsdlProject.getIcon() );
                label.setText( wsdlProject.getName() );
                label.setBackground( tree.getBackground() );
            }
            else if( renderingObject instanceof ModelItem )
            {
                ModelItem modelItem = ( ModelItem )( ( DefaultMutableTreeNode )value ).getUserObject();
                label.setIcon( modelItem.getIcon() );
                label.setText( modelItem.getName() );
                label.setBackground( tree.getBackground() );
            }
            else if( renderingObject instanceof ProjectsRoot )
            {
                ProjectsRoot projectsRoot = ( ProjectsRoot )( ( DefaultMutableTreeNode )value ).getUserObject();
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
     * Reads the tree's selection rather than selectedRequest. With no selection the cast
     * dereferences null, and a ProjectsRoot node fails the ModelItem cast. Both exceptions are
     * swallowed and give an empty Optional, as does a selected node whose user object is null,
     * because Optional.of rejects null.
     */
    public Optional<ModelItem> getSelectedTreeObject()
    {
        try
        {

            Object userObject = ( ( DefaultMutableTreeNode )tree.getLastSelectedPathComponent() ).getUserObject();

            return Optional.of( ( ModelItem )userObject );
        }
        catch( Exception e )
        {
            // nothing selected or not a model item
        }

        return Optional.empty();

    }
}
