/* Stand-in for the host workbench's load test runner action: a dialog listing the statistics the helper reports. */
package com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui;

import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class LoadUITestRunnerAction
{
	private static LoadUITestRunnerActionHelper helper;
	private JDialog dialog;
	private List<String> statistics = new ArrayList<>();

	public static void setHelper( LoadUITestRunnerActionHelper newHelper )
	{
		helper = newHelper;
	}

	public static LoadUITestRunnerActionHelper getHelper()
	{
		return helper;
	}

	/** Opens a (non-modal) runner dialog for the load test listing the helper's statistics. */
	public void perform( LoadTestModelItem loadTest, Object param )
	{
		statistics = helper == null ? new ArrayList<>() : new ArrayList<>( helper.getLoadTestStatistics( loadTest ) );
		dialog = new JDialog( UISupport.getMainFrame(), "Launch Test Runner: " + loadTest.getName(), false );
		dialog.getContentPane().add( new JLabel( "Statistics to export for " + loadTest.getName() ), BorderLayout.NORTH );
		dialog.getContentPane().add( new JScrollPane( new JList<>( statistics.toArray( new String[0] ) ) ),
				BorderLayout.CENTER );
		JButton close = new JButton( "Close" );
		close.addActionListener( e -> dialog.dispose() );
		dialog.getContentPane().add( close, BorderLayout.SOUTH );
		dialog.pack();
		dialog.setLocationRelativeTo( UISupport.getMainFrame() );
		dialog.setVisible( true );
	}

	/** The statistics listed by the last perform. */
	public List<String> getStatistics()
	{
		return statistics;
	}

	public JDialog getDialog()
	{
		return dialog;
	}
}
