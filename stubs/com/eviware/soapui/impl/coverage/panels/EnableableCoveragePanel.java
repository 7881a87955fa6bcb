/* Stand-in for the host workbench's coverage panel: an enable box and a table of hits per operation. */
package com.eviware.soapui.impl.coverage.panels;

import com.eviware.soapui.impl.coverage.ProjectCoverage;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class EnableableCoveragePanel extends JPanel
{
	private final ProjectCoverage coverage;
	private final JCheckBox enabled = new JCheckBox( "Enable coverage" );
	private final DefaultTableModel table = new DefaultTableModel( new Object[] { "Operation", "Hits" }, 0 );
	private final Runnable refresher = () -> SwingUtilities.invokeLater( this::refresh );

	public EnableableCoveragePanel( ProjectCoverage coverage, boolean enable, String helpUrl )
	{
		super( new BorderLayout() );
		this.coverage = coverage;
		enabled.setSelected( enable );
		enabled.setToolTipText( helpUrl );
		add( enabled, BorderLayout.NORTH );
		add( new JScrollPane( new JTable( table ) ), BorderLayout.CENTER );
		coverage.addChangeListener( refresher );
	}

	public boolean isCoverageEnabled()
	{
		return enabled.isSelected();
	}

	private void refresh()
	{
		table.setRowCount( 0 );
		for( Map.Entry<String, Long> hit : coverage.getHits().entrySet() )
			table.addRow( new Object[] { hit.getKey(), hit.getValue() } );
	}

	public void release()
	{
		coverage.removeChangeListener( refresher );
	}
}
