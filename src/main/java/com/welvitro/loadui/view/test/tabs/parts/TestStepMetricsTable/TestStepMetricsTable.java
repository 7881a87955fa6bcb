/*
 * Shows a table with one row per time-taken statistic of every component in the load test's
 * scenarios. Each row gives the smallest, largest, median and last time and the failure count of
 * the shown run. The rows are built from that run's recorded samples. A Swing timer rebuilds them
 * every second while the table is on screen. The model only fires a change when a row actually
 * differs.
 */
package com.welvitro.loadui.view.test.tabs.parts.TestStepMetricsTable;

import com.eviware.loadui.api.model.ComponentItem;
import com.eviware.loadui.api.statistics.StatisticVariable;
import com.eviware.loadui.api.statistics.TestStepStatisticVariable;
import com.eviware.loadui.api.statistics.store.Execution;
import com.eviware.loadui.util.statistics.StatisticUtils;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTestFacade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;

/**
 * Per test step of the shown run: the smallest, largest, median and last time taken (ms) and the
 * number of failures, from the run's recorded samples. The header explains the short column
 * names in its tooltips.
 */
public class TestStepMetricsTable extends JTable
{
	private static final MessageSupport messages = MessageSupport.getMessages( TestStepMetricsTable.class );
	/**
	 * The step column's header comes from the message bundle; the other headers are fixed short
	 * names.
	 */
	private static final String[] COLUMNS = { messages.get( "TestStepMetricsTable.Step" ), "Min", "Max", "Median",
			"Last", "Err" };

	private final LoadTestFacade loadTestFacade;
	private final MetricsModel model = new MetricsModel();
	/**
	 * A Swing timer, so refresh runs on the event thread every 1000 ms.
	 */
	private final Timer timer = new Timer( 1000, e -> refresh() );

	public TestStepMetricsTable( LoadTestFacade loadTestFacade )
	{
		this.loadTestFacade = loadTestFacade;
		setModel( model );
		setTableHeader( new ToolTipHeader( getColumnModel() ) );
		setName( "TestStepMetrics" );
		// Filled once right away, so the table has rows before it is first shown.
		refresh();
	}

	@Override
	public void addNotify()
	{
		super.addNotify();
		// Refreshing only runs while the table is attached to a shown hierarchy.
		timer.start();
	}

	@Override
	public void removeNotify()
	{
		timer.stop();
		super.removeNotify();
	}

	public void release()
	{
		// Stops the timer when the enclosing tab is released.
		timer.stop();
	}

	/**
	 * Recomputes the rows from the shown run: the running one, else the chosen one, else the last.
	 */
	public void refresh()
	{
		// While a test runs, or when no run is chosen, the last run is shown; otherwise the chosen
		// run is shown.
		Execution execution = loadTestFacade.isRunning() || loadTestFacade.getSelectedExecution() == null ? loadTestFacade
				.getLastExecution() : loadTestFacade.getSelectedExecution();
		List<Object[]> rows = new ArrayList<>();
		// With no run at all, the table is emptied.
		if( execution != null )
		{
			for( LoadScenario scenario : loadTestFacade.getScenarios() )
			{
				for( ComponentItem component : scenario.getSceneItem().getComponents() )
				{
					for( StatisticVariable variable : component.getStatisticVariables() )
					{
						// One row per TIME_TAKEN test step variable; other variables of the
						// component are skipped.
						if( variable instanceof TestStepStatisticVariable
								&& StatisticUtils.TIME_TAKEN.equals( ( ( TestStepStatisticVariable )variable ).getVariableName() ) )
						{
							rows.add( createRow( execution, component, ( TestStepStatisticVariable )variable ) );
						}
					}
				}
			}
		}
		model.setRows( rows );
	}

	private static Object[] createRow( Execution execution, ComponentItem component, TestStepStatisticVariable time )
	{
		String holderId = component.getId();
		// Every statistic is read from the main source of the same holder and time variable.
		List<Double> mins = values( execution.getSamples( holderId, time.getLabel(), StatisticUtils.MIN, StatisticUtils.MAIN_SOURCE ) );
		List<Double> maxs = values( execution.getSamples( holderId, time.getLabel(), StatisticUtils.MAX, StatisticUtils.MAIN_SOURCE ) );
		List<Double> medians = values( execution.getSamples( holderId, time.getLabel(), StatisticUtils.MEDIAN,
				StatisticUtils.MAIN_SOURCE ) );
		List<Double> averages = values( execution.getSamples( holderId, time.getLabel(), StatisticUtils.AVERAGE,
				StatisticUtils.MAIN_SOURCE ) );
		String failuresLabel = null;
		// Finds the failures variable of the same test step; when several match, the last one
		// wins.
		for( StatisticVariable variable : component.getStatisticVariables() )
		{
			if( variable instanceof TestStepStatisticVariable
					&& StatisticUtils.FAILURES.equals( ( ( TestStepStatisticVariable )variable ).getVariableName() )
					&& time.getTestStepLabel().equals( ( ( TestStepStatisticVariable )variable ).getTestStepLabel() ) )
			{
				failuresLabel = variable.getLabel();
			}
		}
		List<Double> failures = values( execution.getSamples( holderId, failuresLabel, StatisticUtils.TOTAL,
				StatisticUtils.MAIN_SOURCE ) );
		// The median column takes the upper middle of the sorted per-sample medians: for 10, 20,
		// 30, 40 it picks index 4/2 = 2, giving 30.
		Collections.sort( medians );
		// Times are rounded to whole numbers; a missing statistic shows as an empty cell, while
		// missing failures show as 0.
		return new Object[] { component.getLabel() + " / " + time.getTestStepLabel(),
				mins.isEmpty() ? null : Math.round( Collections.min( mins ) ),
				maxs.isEmpty() ? null : Math.round( Collections.max( maxs ) ),
				medians.isEmpty() ? null : Math.round( medians.get( medians.size() / 2 ) ),
				averages.isEmpty() ? null : Math.round( averages.get( averages.size() - 1 ) ),
				failures.isEmpty() ? 0L : Math.round( failures.get( failures.size() - 1 ) ) };
	}

	private static List<Double> values( List<Execution.Sample> samples )
	{
		List<Double> values = new ArrayList<>();
		for( Execution.Sample sample : samples )
		{
			values.add( sample.value );
		}
		return values;
	}

	private static class MetricsModel extends AbstractTableModel
	{
		private List<Object[]> rows = new ArrayList<>();

		void setRows( List<Object[]> newRows )
		{
			// Rows are compared element by element with Arrays.equals, and the table is only told
			// of a change when something differs, so the once-a-second refresh does not reset the
			// user's row selection on a table that has not changed.
			boolean same = newRows.size() == rows.size();
			for( int i = 0; same && i < rows.size(); i++ )
			{
				same = Arrays.equals( rows.get( i ), newRows.get( i ) );
			}
			if( !same )
			{
				rows = newRows;
				fireTableDataChanged();
			}
		}

		@Override
		public int getRowCount()
		{
			return rows.size();
		}

		@Override
		public int getColumnCount()
		{
			return COLUMNS.length;
		}

		@Override
		public String getColumnName( int column )
		{
			return COLUMNS[ column ];
		}

		@Override
		public Object getValueAt( int row, int column )
		{
			// Each row array holds the six values in column order.
			return rows.get( row )[ column ];
		}
	}
}
