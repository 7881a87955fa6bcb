/* Stand-in for the workbench's action group: an ordered, named list of actions with an id. */
package com.eviware.soapui.support.action.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings( "rawtypes" )
public class DefaultSoapUIActionGroup
{
	private final String id;
	private final String name;
	private final List<AbstractSoapUIAction> actions = new ArrayList<>();

	public DefaultSoapUIActionGroup( String id, String name )
	{
		this.id = id;
		this.name = name;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Appends the action unless an action of the same class is already in the group.
	 */
	public synchronized void addAction( AbstractSoapUIAction action )
	{
		for( AbstractSoapUIAction a : actions )
			if( a.getClass() == action.getClass() )
				return;
		actions.add( action );
	}

	public synchronized List<AbstractSoapUIAction> getActions()
	{
		return Collections.unmodifiableList( new ArrayList<>( actions ) );
	}
}
