/* Stand-in for the host workbench's security test step list: the test steps with their scans, to add, configure and remove. */
package com.eviware.soapui.security.panels;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.log.JSecurityTestRunLog;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class JSecurityTestTestStepList extends javax.swing.JPanel implements PropertyChangeListener
{
	private final SecurityTest securityTest;
	private final JSecurityTestRunLog log;
	private final JTree tree = new JTree();

	public JSecurityTestTestStepList( SecurityTest securityTest, JSecurityTestRunLog log )
	{
		super( new BorderLayout() );
		this.securityTest = securityTest;
		this.log = log;
		JToolBar toolbar = UISupport.createToolbar();
		toolbar.add( new AddScanAction() );
		toolbar.add( new ConfigureScanAction() );
		toolbar.add( new RemoveScanAction() );
		add( toolbar, BorderLayout.NORTH );
		tree.setRootVisible( false );
		add( new JScrollPane( tree ), BorderLayout.CENTER );
		securityTest.addPropertyChangeListener( SecurityTest.SCANS_PROPERTY, this );
		securityTest.getTestCase().addPropertyChangeListener( this );
		refresh();
	}

	public SecurityTest getSecurityTest()
	{
		return securityTest;
	}

	public JSecurityTestRunLog getLog()
	{
		return log;
	}

	/** Rebuilds the tree: one node per test step, one child per scan on it. */
	public void refresh()
	{
		DefaultMutableTreeNode root = new DefaultMutableTreeNode( securityTest );
		for( TestStep step : securityTest.getTestCase().getTestStepList() )
		{
			DefaultMutableTreeNode stepNode = new DefaultMutableTreeNode( step );
			for( AbstractSecurityScanWithProperties scan : securityTest.getSecurityScansForStep( ( WsdlTestStep )step ) )
				stepNode.add( new DefaultMutableTreeNode( scan ) );
			root.add( stepNode );
		}
		tree.setModel( new DefaultTreeModel( root ) );
		for( int i = 0; i < tree.getRowCount(); i++ )
			tree.expandRow( i );
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		refresh();
	}

	public void release()
	{
		securityTest.removePropertyChangeListener( this );
		securityTest.getTestCase().removePropertyChangeListener( this );
	}

	public JTree getTree()
	{
		return tree;
	}

	private Object selected()
	{
		TreePath path = tree.getSelectionPath();
		return path == null ? null : ( ( DefaultMutableTreeNode )path.getLastPathComponent() ).getUserObject();
	}

	/** The component editing a scan's checked parameters. */
	protected JComponent buildParametersPanel( AbstractSecurityScanWithProperties scan )
	{
		return new JScrollPane( new JTable( scan.getParameterHolder() ) );
	}

	private class AddScanAction extends AbstractAction
	{
		AddScanAction()
		{
			super( "Add Scan" );
			putValue( SHORT_DESCRIPTION, "Adds a security scan to the selected test step" );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			if( !( selected() instanceof WsdlTestStep ) )
			{
				UISupport.showErrorMessage( "Select a test step to add a scan to" );
				return;
			}
			String type = UISupport.prompt( "Scan type, one of " + Arrays.toString( SecurityTest.SCAN_TYPES ),
					"Add Security Scan", SecurityTest.SCAN_TYPES[0] );
			if( type != null && securityTest.addSecurityScan( type.trim(), ( WsdlTestStep )selected() ) == null )
				UISupport.showErrorMessage( "Unknown scan type " + type );
		}
	}

	private class ConfigureScanAction extends AbstractAction
	{
		ConfigureScanAction()
		{
			super( "Configure" );
			putValue( SHORT_DESCRIPTION, "Edits the checked parameters of the selected scan" );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			if( !( selected() instanceof AbstractSecurityScanWithProperties ) )
			{
				UISupport.showErrorMessage( "Select a security scan to configure" );
				return;
			}
			AbstractSecurityScanWithProperties scan = ( AbstractSecurityScanWithProperties )selected();
			JDialog dialog = new JDialog( UISupport.getMainFrame(), scan.getName() + " - " + scan.getTestStep().getName(),
					true );
			dialog.getContentPane().add( buildParametersPanel( scan ) );
			dialog.pack();
			UISupport.showDialog( dialog );
		}
	}

	private class RemoveScanAction extends AbstractAction
	{
		RemoveScanAction()
		{
			super( "Remove" );
			putValue( SHORT_DESCRIPTION, "Removes the selected scan" );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			if( selected() instanceof AbstractSecurityScanWithProperties )
				securityTest.removeSecurityScan( ( AbstractSecurityScanWithProperties )selected() );
		}
	}
}
