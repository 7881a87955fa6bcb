/* Stand-in for the load engine's named, typed property of a component, monitor or project. */
package com.eviware.loadui.api.property;

public interface Property<T>
{
	String getKey();

	T getValue();

	/** Converts to the declared type where it can (numbers, strings, enum names), else stores as given. */
	void setValue( Object value );

	Class<T> getType();
}
