/* Stand-in for the load engine's property: a typed value that converts what it is given to its type. */
package com.eviware.loadui.impl.model;

import com.eviware.loadui.api.property.Property;

import java.math.BigDecimal;
import java.util.function.Supplier;

public class PropertyImpl<T> implements Property<T>
{
	private final String key;
	private final Class<T> type;
	private volatile Object value;
	private volatile Supplier<Object> resolver;

	public PropertyImpl( String key, Class<T> type, Object value )
	{
		this.key = key;
		this.type = type;
		this.value = convert( value, type );
	}

	@Override
	public String getKey()
	{
		return key;
	}

	@Override
	public Class<T> getType()
	{
		return type;
	}

	@Override
	@SuppressWarnings( "unchecked" )
	public T getValue()
	{
		Supplier<Object> pending = resolver;
		if( value == null && pending != null )
		{
			value = pending.get();
			if( value != null )
				resolver = null;
		}
		return ( T )value;
	}

	@Override
	public void setValue( Object newValue )
	{
		resolver = null;
		value = convert( newValue, type );
	}

	/** Lets a value that cannot be found yet (a saved test case) be looked up when first read. */
	public void setResolver( Supplier<Object> resolver )
	{
		this.resolver = resolver;
	}

	/**
	 * Numbers and numeric strings become the declared number type, strings become booleans or enum
	 * constants; anything else is kept as given. IllegalArgumentException for unreadable text.
	 */
	@SuppressWarnings( { "unchecked", "rawtypes" } )
	public static Object convert( Object value, Class<?> type )
	{
		if( value == null || type.isInstance( value ) )
			return value;
		if( value instanceof String && type.isEnum() )
			return Enum.valueOf( ( Class<Enum> )type, ( ( String )value ).trim() );
		if( value instanceof String && type == Boolean.class )
			return Boolean.valueOf( ( ( String )value ).trim() );
		if( type == String.class )
			return value instanceof Enum ? ( ( Enum<?> )value ).name() : value.toString();
		if( Number.class.isAssignableFrom( type ) && ( value instanceof Number || value instanceof String ) )
		{
			BigDecimal number;
			try
			{
				number = new BigDecimal( value.toString().trim() );
			}
			catch( NumberFormatException e )
			{
				throw new IllegalArgumentException( "Not a number: " + value );
			}
			if( type == Long.class )
				return number.longValue();
			if( type == Integer.class )
				return number.intValue();
			if( type == Double.class )
				return number.doubleValue();
			if( type == Float.class )
				return number.floatValue();
		}
		return value;
	}

	@Override
	public String toString()
	{
		return key + "=" + value;
	}
}
