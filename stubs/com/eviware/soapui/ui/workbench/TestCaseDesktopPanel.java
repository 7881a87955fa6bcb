/* Stand-in for the workbench's test case editor: the steps with a Run button; each run shows every step's status, HTTP status and time. */
package com.eviware.soapui.ui.workbench;

import com.eviware.soapui.impl.wsdl.testcase.TestCaseRunResult;
import com.eviware.soapui.impl.wsdl.testcase.TestStepRunResult;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

public class TestCaseDesktopPanel extends ModelItemDesktopPanel<WsdlTestCase>
{
	private final StepTableModel tableModel = new StepTableModel();
	private final JButton runButton = new JButton( "Run" );
	private final JLabel statusLabel = new JLabel( " " );
	private final JTable table = new JTable( tableModel );
	private final PropertyChangeListener stepsListener = e -> SwingUtilities.invokeLater( tableModel::fireTableDataChanged );
	private volatile TestCaseRunResult lastResult;

	public TestCaseDesktopPanel( WsdlTestCase testCase )
	{
		super( testCase );
		JXToolBar toolbar = new JXToolBar();
		runButton.setName( "Run" );
		runButton.addActionListener( e -> run() );
		toolbar.add( runButton );
		toolbar.addRelatedGap();
		statusLabel.setName( "Status" );
		toolbar.add( statusLabel );
		add( toolbar, BorderLayout.NORTH );
		table.setName( "Steps" );
		add( new JScrollPane( table ), BorderLayout.CENTER );
		testCase.addPropertyChangeListener( WsdlTestCase.TEST_STEPS_PROPERTY, stepsListener );
	}

	/**
	 * Runs the test case off the event thread; the table and status follow when it ends.
	 */
	public void run()
	{
		runButton.setEnabled( false );
		statusLabel.setText( "Running..." );
		new SwingWorker<TestCaseRunResult, Void>()
		{
			@Override
			protected TestCaseRunResult doInBackground()
			{
				return getModelItem().runSynchronous();
			}

			@Override
			protected void done()
			{
				runButton.setEnabled( true );
				try
				{
					lastResult = get();
					statusLabel.setText( lastResult.getStatus() + " in " + lastResult.getTimeTaken() + " ms" );
				}
				catch( InterruptedException | ExecutionException e )
				{
					statusLabel.setText( "FAILED: " + e.getMessage() );
				}
				tableModel.fireTableDataChanged();
			}
		}.execute();
	}

	@Override
	public boolean onClose( boolean canCancel )
	{
		getModelItem().removePropertyChangeListener( stepsListener );
		return super.onClose( canCancel );
	}

	private class StepTableModel extends AbstractTableModel
	{
		private final String[] columns = { "Step", "Status", "HTTP Status", "Time (ms)" };

		public int getRowCount()
		{
			return getModelItem().getTestStepCount();
		}

		public int getColumnCount()
		{
			return columns.length;
		}

		@Override
		public String getColumnName( int column )
		{
			return columns[column];
		}

		public Object getValueAt( int row, int column )
		{
			TestStep step = getModelItem().getTestStepAt( row );
			if( column == 0 )
				return step.getName();
			TestStepRunResult result = resultOf( step );
			if( result == null )
				return "";
			return switch( column )
			{
				case 1 -> result.getStatus().toString();
				case 2 -> result.getStatusCode() < 0 ? "" : String.valueOf( result.getStatusCode() );
				default -> String.valueOf( result.getTimeTaken() );
			};
		}

		private TestStepRunResult resultOf( TestStep step )
		{
			TestCaseRunResult result = lastResult;
			if( result == null )
				return null;
			List<TestStepRunResult> steps = result.getStepResults();
			for( TestStepRunResult stepResult : steps )
				if( stepResult.getTestStep() == step )
					return stepResult;
			return null;
		}
	}
}
