/* Stand-in for the load engine's component: a typed item with properties, terminals and (runners) statistics. */
package com.eviware.loadui.impl.model;

import com.eviware.loadui.api.model.ComponentItem;
import com.eviware.loadui.api.property.Property;
import com.eviware.loadui.impl.statistics.StatisticHolderSupport;
import com.eviware.loadui.impl.statistics.StatisticVariableImpl;
import com.eviware.loadui.util.LoadUIComponents;
import com.eviware.loadui.util.statistics.StatisticUtils;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.welvitro.load.impl.conversion.LoadUISceneImporter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ComponentItemImpl implements ComponentItem
{
	public static final String INPUT = "input";
	public static final String OUTPUT = "output";
	public static final String LOOP = "loop";
	public static final String EXIT = "exit";

	private final CanvasItemImpl canvas;
	private final String id;
	private final LoadUIComponents type;
	private volatile String label;
	private final Map<String, PropertyImpl<?>> properties = new LinkedHashMap<>();
	private final Map<String, TerminalImpl> terminals = new LinkedHashMap<>();
	private final StatisticHolderSupport statistics = new StatisticHolderSupport( this );

	public ComponentItemImpl( CanvasItemImpl canvas, String id, LoadUIComponents type, String label )
	{
		this.canvas = canvas;
		this.id = id;
		this.type = type;
		this.label = label;
		if( !LoadUIComponents.GENERATORS.equals( type.getCategory() ) )
			terminals.put( INPUT, new TerminalImpl( this, INPUT ) );
		for( String name : type == LoadUIComponents.LOOP ? new String[] { LOOP, EXIT } : new String[] { OUTPUT } )
			terminals.put( name, new TerminalImpl( this, name ) );
		if( isRunner() )
			statistics.addRunnerVariables();
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	@Override
	public void setLabel( String label )
	{
		this.label = label;
	}

	@Override
	public String getCategory()
	{
		return type.getCategory();
	}

	@Override
	public String getType()
	{
		return type.getName();
	}

	public LoadUIComponents getComponentType()
	{
		return type;
	}

	public boolean isRunner()
	{
		return LoadUIComponents.RUNNERS.equals( type.getCategory() );
	}

	@Override
	public CanvasItemImpl getCanvas()
	{
		return canvas;
	}

	/** The existing property of that name, or a new one holding null. */
	@SuppressWarnings( "unchecked" )
	public synchronized <T> Property<T> createProperty( String name, Class<T> propertyType )
	{
		return ( Property<T> )properties.computeIfAbsent( name, key -> new PropertyImpl<>( key, propertyType, null ) );
	}

	@Override
	public synchronized PropertyImpl<?> getProperty( String name )
	{
		return properties.get( name );
	}

	@Override
	public synchronized Collection<PropertyImpl<?>> getProperties()
	{
		return new ArrayList<>( properties.values() );
	}

	@Override
	public TerminalImpl getTerminalByName( String name )
	{
		return terminals.get( name );
	}

	/** The runner's test case, or null. */
	public WsdlTestCase getTestCase()
	{
		PropertyImpl<?> property = getProperty( LoadUISceneImporter.READY_API_TEST_CASE );
		Object value = property == null ? null : property.getValue();
		return value instanceof WsdlTestCase ? ( WsdlTestCase )value : null;
	}

	/** A runner offers its own variables plus a time-taken and a failures variable per step of its test case. */
	@Override
	public Collection<StatisticVariableImpl> getStatisticVariables()
	{
		WsdlTestCase testCase = isRunner() ? getTestCase() : null;
		if( testCase != null )
			for( TestStep step : testCase.getTestStepList() )
				statistics.getTestStepVariable( step.getLabel(), StatisticUtils.TIME_TAKEN );
		return statistics.getVariables();
	}

	@Override
	public StatisticVariableImpl getStatisticVariable( String variableLabel )
	{
		return statistics.get( variableLabel );
	}

	public StatisticHolderSupport getStatistics()
	{
		return statistics;
	}

	@Override
	public void delete()
	{
		canvas.removeComponent( this );
	}

	@Override
	public String toString()
	{
		return label + " (" + type.getName() + ")";
	}
}
