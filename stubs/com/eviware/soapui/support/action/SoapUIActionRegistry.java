/* Stand-in for the workbench's action registry: action groups by id (with the model item type they serve) and actions by id (simple class name), created lazily through a factory (the injector). */
package com.eviware.soapui.support.action;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.load.LoadTestScenarioModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings( "rawtypes" )
public class SoapUIActionRegistry
{
	private static final Log log = LogFactory.getLog( SoapUIActionRegistry.class );

	private static final Map<String, DefaultSoapUIActionGroup> groups = new LinkedHashMap<>();
	private static final Map<String, Class<?>> groupTargets = new LinkedHashMap<>();
	private static final Map<String, AbstractSoapUIAction> actions = new LinkedHashMap<>();
	private static final Map<String, Class<?>> actionClasses = new LinkedHashMap<>();
	private static Function<Class<?>, Object> factory = SoapUIActionRegistry::newInstance;

	/**
	 * The id of the context-menu group serving a target type: the load module's three popup groups
	 * for scenarios, load tests and projects, else the type's simple name + "Actions".
	 */
	public static String groupIdFor( Class<?> targetType )
	{
		if( LoadTestScenarioModelItem.class.isAssignableFrom( targetType ) )
			return "LoadTestScenarioModelItemActions";
		if( LoadTestModelItem.class.isAssignableFrom( targetType ) )
			return "LoadTestModelItemActions";
		if( Project.class.isAssignableFrom( targetType ) )
			return "LoadUIProjectActions";
		return targetType.getSimpleName() + "Actions";
	}

	/**
	 * How actions known only by class are created (the start sets the injector here).
	 */
	public static synchronized void setFactory( Function<Class<?>, Object> instanceFactory )
	{
		factory = instanceFactory == null ? SoapUIActionRegistry::newInstance : instanceFactory;
	}

	public static synchronized void clear()
	{
		groups.clear();
		groupTargets.clear();
		actions.clear();
		actionClasses.clear();
	}

	public static synchronized void addGroup( DefaultSoapUIActionGroup group, Class<?> targetType )
	{
		groups.put( group.getId(), group );
		if( targetType != null )
			groupTargets.put( group.getId(), targetType );
	}

	public static synchronized DefaultSoapUIActionGroup getGroup( String groupId )
	{
		return groups.get( groupId );
	}

	public static synchronized List<DefaultSoapUIActionGroup> getGroups()
	{
		return new ArrayList<>( groups.values() );
	}

	/**
	 * Puts the action into the context-menu group of its target type (created when missing) and
	 * registers it by id.
	 */
	public static synchronized void addContextAction( Class<?> targetType, AbstractSoapUIAction action )
	{
		addContextAction( groupIdFor( targetType ), targetType, action );
	}

	/**
	 * Puts the action into the named context-menu group serving the target type (created when
	 * missing) and registers it by id.
	 */
	public static synchronized void addContextAction( String groupId, Class<?> targetType, AbstractSoapUIAction action )
	{
		DefaultSoapUIActionGroup group = groups.get( groupId );
		if( group == null )
			addGroup( group = new DefaultSoapUIActionGroup( groupId, groupId ), targetType );
		else if( !groupTargets.containsKey( groupId ) )
			groupTargets.put( groupId, targetType );
		group.addAction( action );
		addAction( action );
	}

	public static synchronized void addAction( AbstractSoapUIAction action )
	{
		actions.put( action.getId(), action );
	}

	/**
	 * Makes an action class known by id (its simple name) without creating it yet.
	 */
	public static synchronized void addActionClass( Class<?> actionClass )
	{
		actionClasses.putIfAbsent( actionClass.getSimpleName(), actionClass );
	}

	/**
	 * The action with this id, created on first request if only its class is known; null if unknown
	 * or not creatable.
	 */
	public static synchronized AbstractSoapUIAction getAction( String actionId )
	{
		AbstractSoapUIAction action = actions.get( actionId );
		Class<?> actionClass = actionClasses.get( actionId );
		if( action == null && actionClass != null )
		{
			try
			{
				action = ( AbstractSoapUIAction )factory.apply( actionClass );
				actions.put( actionId, action );
			}
			catch( RuntimeException e )
			{
				log.error( "Could not create action " + actionId, e );
			}
		}
		return action;
	}

	/**
	 * Every action of the groups whose target type the item is an instance of, in registration
	 * order.
	 */
	public static synchronized List<AbstractSoapUIAction> getActionsFor( ModelItem modelItem )
	{
		List<AbstractSoapUIAction> result = new ArrayList<>();
		for( Map.Entry<String, Class<?>> entry : groupTargets.entrySet() )
			if( entry.getValue().isInstance( modelItem ) )
				for( AbstractSoapUIAction action : groups.get( entry.getKey() ).getActions() )
					if( !result.contains( action ) )
						result.add( action );
		return result;
	}

	private static Object newInstance( Class<?> type )
	{
		try
		{
			return type.getDeclaredConstructor().newInstance();
		}
		catch( ReflectiveOperationException e )
		{
			throw new IllegalStateException( "Cannot create " + type.getName(), e );
		}
	}
}
