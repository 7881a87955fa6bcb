/* Stand-in for the workbench's table factory: JXTables with the workbench defaults. */
package com.eviware.soapui.support.swing;

import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

public class JTableFactory
{
	private static final JTableFactory instance = new JTableFactory();

	public static JTableFactory getInstance()
	{
		return instance;
	}

	public JXTable makeJXTable( TableModel model )
	{
		JXTable table = new JXTable( model );
		table.setColumnControlVisible( true );
		table.setRowHeight( 22 );
		table.setSortable( false );
		return table;
	}
}
