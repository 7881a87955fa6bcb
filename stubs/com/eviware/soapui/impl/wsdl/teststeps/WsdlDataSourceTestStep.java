/* Stand-in for the host workbench's data source test step (type "datasource"): named properties fed by a grid. */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceContainer;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.GridDataSource;
import com.eviware.soapui.model.testsuite.TestProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WsdlDataSourceTestStep extends WsdlTestStep implements DataSourceContainer
{
	public static final String GRID = "Grid";

	private final List<String> propertyNames = new CopyOnWriteArrayList<>();
	private GridDataSource dataSource;

	public WsdlDataSourceTestStep( WsdlTestCase testCase, TestStepConfig config )
	{
		super( testCase, config );
		for( String name : config.get( "properties", "" ).split( "\n" ) )
		{
			if( !name.isEmpty() )
				propertyNames.add( name );
		}
		setDataSource( config.get( "dataSource", null ) );
	}

	public void addProperty( String name )
	{
		if( !propertyNames.contains( name ) )
		{
			propertyNames.add( name );
			notifyPropertyChanged( "properties", null, name );
		}
	}

	public List<String> getPropertyNames()
	{
		return new ArrayList<>( propertyNames );
	}

	/** "Grid" installs a grid data source; anything else removes the data source. */
	public void setDataSource( String type )
	{
		dataSource = GRID.equals( type ) ? new GridDataSource( this ) : null;
		notifyPropertyChanged( "dataSource", null, type );
	}

	public GridDataSource getDataSource()
	{
		return dataSource;
	}

	@Override
	protected void writeSettings( TestStepConfig config )
	{
		config.set( "properties", String.join( "\n", propertyNames ) );
		if( dataSource != null )
			config.set( "dataSource", GRID );
	}

	/** Each property with its value in the first grid row. */
	@Override
	public Map<String, TestProperty> getProperties()
	{
		Map<String, TestProperty> properties = super.getProperties();
		for( int i = 0; i < propertyNames.size(); i++ )
		{
			Object value = dataSource != null && dataSource.getGridModel().getRowCount() > 0 ? dataSource.getGridModel()
					.getValueAt( 0, i ) : "";
			properties.put( propertyNames.get( i ), property( propertyNames.get( i ), String.valueOf( value ) ) );
		}
		return properties;
	}
}
