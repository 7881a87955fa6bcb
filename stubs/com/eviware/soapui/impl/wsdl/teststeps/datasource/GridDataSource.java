/* Stand-in for the host workbench's grid data source: rows of values, one column per property of its step. */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class GridDataSource
{
	private final WsdlDataSourceTestStep testStep;
	private final List<List<String>> rows = new ArrayList<>();
	private final GridModel model = new GridModel();

	public GridDataSource( WsdlDataSourceTestStep testStep )
	{
		this.testStep = testStep;
	}

	/** Writing past the last row or column grows the grid. */
	public TableModel getGridModel()
	{
		return model;
	}

	private class GridModel extends AbstractTableModel
	{
		@Override
		public int getRowCount()
		{
			return rows.size();
		}

		@Override
		public int getColumnCount()
		{
			return testStep.getPropertyNames().size();
		}

		@Override
		public String getColumnName( int column )
		{
			return testStep.getPropertyNames().get( column );
		}

		@Override
		public boolean isCellEditable( int row, int column )
		{
			return true;
		}

		@Override
		public Object getValueAt( int row, int column )
		{
			List<String> cells = rows.get( row );
			return column < cells.size() ? cells.get( column ) : "";
		}

		@Override
		public void setValueAt( Object value, int row, int column )
		{
			while( rows.size() <= row )
				rows.add( new ArrayList<>() );
			List<String> cells = rows.get( row );
			while( cells.size() <= column )
				cells.add( "" );
			cells.set( column, value == null ? "" : value.toString() );
			fireTableDataChanged();
		}
	}
}
