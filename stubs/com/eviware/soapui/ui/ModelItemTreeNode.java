/* Stand-in for the workbench's navigator node: shows one model item and keeps its children in step with the item's child-list property changes. */
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.model.workspace.Workspace;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

public class ModelItemTreeNode extends DefaultMutableTreeNode implements SoapUITreeNode, PropertyChangeListener
{
	private final NavigatorTree tree;
	private final ModelItem modelItem;

	ModelItemTreeNode( NavigatorTree tree, ModelItem modelItem )
	{
		super( modelItem );
		this.tree = tree;
		this.modelItem = modelItem;
		modelItem.addPropertyChangeListener( this );
	}

	public ModelItem getModelItem()
	{
		return modelItem;
	}

	/**
	 * The items shown under an item, in navigator order.
	 */
	public static List<? extends ModelItem> childrenOf( ModelItem item )
	{
		List<ModelItem> children = new ArrayList<>();
		if( item instanceof Workspace workspace )
			children.addAll( workspace.getProjectList() );
		else if( item instanceof WsdlProject project )
		{
			children.addAll( project.getInterfaceList() );
			children.addAll( project.getTestSuiteList() );
			children.addAll( project.getMockServiceList() );
			children.addAll( project.getLoadUITestList() );
		}
		else if( item instanceof Interface<?> iface )
			children.addAll( iface.getOperationList() );
		else if( item instanceof Operation operation )
			children.addAll( operation.getRequestList() );
		else if( item instanceof WsdlTestSuite testSuite )
			children.addAll( testSuite.getTestCaseList() );
		else if( item instanceof WsdlTestCase testCase )
		{
			children.addAll( testCase.getTestStepList() );
			children.addAll( testCase.getSecurityTestList() );
		}
		else if( item instanceof LoadTestModelItem loadTest )
			children.addAll( loadTest.getScenarioList() );
		else
			return Collections.emptyList();
		return children;
	}

	public void propertyChange( PropertyChangeEvent event )
	{
		String name = event.getPropertyName();
		if( "description".equals( name ) )
			return;
		Runnable update = ModelItem.NAME_PROPERTY.equals( name ) || ModelItem.LABEL_PROPERTY.equals( name ) ? () -> tree
				.nodeChanged( this ) : () -> tree.syncChildren( this );
		if( SwingUtilities.isEventDispatchThread() )
			update.run();
		else
			SwingUtilities.invokeLater( update );
	}

	ModelItemTreeNode findChild( ModelItem item )
	{
		for( int i = 0; i < getChildCount(); i++ )
		{
			ModelItemTreeNode child = ( ModelItemTreeNode )getChildAt( i );
			if( child.modelItem == item )
				return child;
		}
		return null;
	}

	/**
	 * Stops following the item, for this node and all below it.
	 */
	void release()
	{
		modelItem.removePropertyChangeListener( this );
		for( int i = 0; i < getChildCount(); i++ )
			( ( ModelItemTreeNode )getChildAt( i ) ).release();
	}

	@Override
	public String toString()
	{
		return isRoot() ? tree.getRootTitle() : modelItem.getName();
	}
}
