/* Stand-in for the host workbench's checked-parameters table: rows of (label, property name, path) a scan changes. */
package com.eviware.soapui.model.security;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class SecurityParametersTableModel extends AbstractTableModel
{
	private static final String[] COLUMNS = { "Label", "Name", "XPath" };

	/** One checked parameter: label, name of the step property, path inside its value. */
	public static class Parameter
	{
		public String label;
		public String name;
		public String path;

		public Parameter( String label, String name, String path )
		{
			this.label = label;
			this.name = name;
			this.path = path;
		}
	}

	private final List<Parameter> parameters = new ArrayList<>();

	public List<Parameter> getParameters()
	{
		return parameters;
	}

	public Parameter getParameterAt( int row )
	{
		return parameters.get( row );
	}

	/** Adds a row unless one with the same label exists; returns whether it was added. */
	public boolean addParameter( String label, String name, String path )
	{
		for( Parameter p : parameters )
		{
			if( p.label.equals( label ) )
				return false;
		}
		parameters.add( new Parameter( label, name, path ) );
		fireTableRowsInserted( parameters.size() - 1, parameters.size() - 1 );
		return true;
	}

	public void removeRow( int row )
	{
		parameters.remove( row );
		fireTableRowsDeleted( row, row );
	}

	@Override
	public int getRowCount()
	{
		return parameters.size();
	}

	@Override
	public int getColumnCount()
	{
		return COLUMNS.length;
	}

	@Override
	public String getColumnName( int column )
	{
		return COLUMNS[column];
	}

	@Override
	public Class<?> getColumnClass( int column )
	{
		return String.class;
	}

	@Override
	public boolean isCellEditable( int row, int column )
	{
		return true;
	}

	@Override
	public Object getValueAt( int row, int column )
	{
		Parameter p = parameters.get( row );
		return column == 0 ? p.label : column == 1 ? p.name : p.path;
	}

	@Override
	public void setValueAt( Object value, int row, int column )
	{
		Parameter p = parameters.get( row );
		String text = value == null ? "" : value.toString();
		if( column == 0 )
			p.label = text;
		else if( column == 1 )
			p.name = text;
		else
			p.path = text;
		fireTableCellUpdated( row, column );
	}
}
