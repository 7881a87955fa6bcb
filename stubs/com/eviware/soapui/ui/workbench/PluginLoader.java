/* Stand-in for the workbench's plugin loader: scans the module packages for panel builders, actions and action groups, creates them through the injector and registers them. */
package com.eviware.soapui.ui.workbench;

import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.plugins.ActionGroup;
import com.eviware.soapui.plugins.ActionMapping;
import com.eviware.soapui.plugins.auto.PluginPanelBuilder;
import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;
import com.eviware.soapui.ui.desktop.PanelBuilderRegistry;
import com.google.common.reflect.ClassPath;
import com.google.inject.Injector;
import com.welvitro.ready.ui.toolbar.ToolbarComponentGroup;
import com.welvitro.ready.ui.toolbar.ToolbarComponentGroupConfiguration;
import com.welvitro.ready.ui.toolbar.ToolbarItem;

import java.awt.Component;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings( "rawtypes" )
public class PluginLoader
{
	private static final Log log = LogFactory.getLog( PluginLoader.class );
	public static final String[] PACKAGES = { "com.eviware.loadui.ui", "com.welvitro.loadui", "com.welvitro.ready.ui" };

	/**
	 * Host entries of the load-test menu and workbench menus that carry no annotation: class name and
	 * target type name.
	 */
	private static final String[][] BUILT_IN_CONTEXT_ACTIONS = {
			{ "com.eviware.loadui.ui.actions.loaduitest.LoadUITestRunnerActionEx", LoadTestModelItem.class.getName() },
			{ "com.eviware.loadui.ui.actions.toolbar.NewLoadUITestScenarioAction", LoadTestModelItem.class.getName() },
			{ "com.eviware.soapui.impl.wsdl.teststeps.actions.ConfigureDataSourceLoopStepAction",
					"com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep" } };

	private final Injector injector;
	private final String moduleId;
	private final List<ToolbarGroup> toolbarGroups = new ArrayList<>();

	/**
	 * A toolbar action group with the actions its mappings mark as toolbar actions.
	 */
	public record ToolbarGroup( DefaultSoapUIActionGroup group, List<AbstractSoapUIAction> actions )
	{
	}

	/**
	 * @param moduleId the module that module-specific panel builders belong to
	 */
	public PluginLoader( Injector injector, String moduleId )
	{
		this.injector = injector;
		this.moduleId = moduleId;
	}

	public List<ToolbarGroup> getToolbarGroups()
	{
		return toolbarGroups;
	}

	public void load()
	{
		SoapUIActionRegistry.clear();
		PanelBuilderRegistry.clear();
		SoapUIActionRegistry.setFactory( injector::getInstance );
		List<Class<?>> classes = scan();
		for( Class<?> type : classes )
			if( AbstractSoapUIAction.class.isAssignableFrom( type ) )
				SoapUIActionRegistry.addActionClass( type );
		for( Class<?> type : classes )
		{
			PluginPanelBuilder panelBuilder = type.getAnnotation( PluginPanelBuilder.class );
			if( panelBuilder != null )
			{
				Object builder = create( type );
				if( builder instanceof EmptyPanelBuilder )
					PanelBuilderRegistry.register( panelBuilder.targetModelItem(), ( EmptyPanelBuilder<?> )builder,
							panelBuilder.moduleSpecific() ? moduleId : null );
			}
			ActionConfiguration configuration = type.getAnnotation( ActionConfiguration.class );
			// Toolbar variants are reached by id and through their toolbar group, not by context menus; the
			// context menu variant of a configured action stands in its place there.
			if( configuration != null && !type.getSimpleName().endsWith( "ToolbarAction" ) )
				addContextAction( contextMenuVariant( type, classes ), configuration.targetType() );
		}
		for( String[] entry : BUILT_IN_CONTEXT_ACTIONS )
		{
			try
			{
				ClassLoader loader = PluginLoader.class.getClassLoader();
				addContextAction( Class.forName( entry[0], false, loader ), Class.forName( entry[1], false, loader ) );
			}
			catch( ClassNotFoundException | LinkageError e )
			{
				log.info( "Not in this build: " + entry[0] );
			}
		}
		BuiltInActions.register();
		for( Class<?> type : classes )
			if( type.getAnnotation( ActionGroup.class ) != null )
				addActionGroup( type );
	}

	private List<Class<?>> scan()
	{
		List<Class<?>> classes = new ArrayList<>();
		ClassLoader loader = PluginLoader.class.getClassLoader();
		try
		{
			ClassPath classPath = ClassPath.from( loader );
			for( String packageName : PACKAGES )
				for( ClassPath.ClassInfo info : classPath.getTopLevelClassesRecursive( packageName ) )
				{
					try
					{
						Class<?> type = Class.forName( info.getName(), false, loader );
						if( !type.isInterface() && !Modifier.isAbstract( type.getModifiers() ) )
							classes.add( type );
					}
					catch( ClassNotFoundException | LinkageError e )
					{
						log.debug( "Skipped " + info.getName() + ": " + e );
					}
				}
		}
		catch( IOException e )
		{
			log.error( "Could not scan the classpath", e );
		}
		return classes;
	}

	private static Class<?> contextMenuVariant( Class<?> type, List<Class<?>> classes )
	{
		for( Class<?> other : classes )
			if( other.getSuperclass() == type && other.getSimpleName().endsWith( "ContextMenuAction" ) )
				return other;
		return type;
	}

	private Object create( Class<?> type )
	{
		try
		{
			return injector.getInstance( type );
		}
		catch( RuntimeException | LinkageError e )
		{
			log.error( "Could not create " + type.getName(), e );
			return null;
		}
	}

	private void addContextAction( Class<?> type, Class<?> targetType )
	{
		SoapUIActionRegistry.addActionClass( type );
		AbstractSoapUIAction action = SoapUIActionRegistry.getAction( type.getSimpleName() );
		if( action != null )
			SoapUIActionRegistry.addContextAction( targetType, action );
	}

	/**
	 * Registers the group with its mapped actions (mapping name, description and icon fill in what
	 * an action leaves empty) and the components its configuration lists.
	 */
	private void addActionGroup( Class<?> type )
	{
		Object instance = create( type );
		if( !( instance instanceof DefaultSoapUIActionGroup group ) )
			return;
		List<AbstractSoapUIAction> toolbarActions = new ArrayList<>();
		for( ActionMapping mapping : type.getAnnotation( ActionGroup.class ).actions() )
		{
			SoapUIActionRegistry.addActionClass( mapping.actionClass() );
			AbstractSoapUIAction action = SoapUIActionRegistry.getAction( mapping.actionClass().getSimpleName() );
			if( action == null )
				continue;
			if( isEmpty( action.getName() ) )
				action.setName( mapping.name() );
			if( isEmpty( action.getDescription() ) )
				action.setDescription( mapping.description() );
			if( isEmpty( action.getIconPath() ) && !mapping.iconPath().isEmpty() )
				action.setIconPath( mapping.iconPath() );
			group.addAction( action );
			if( mapping.isToolbarAction() )
				toolbarActions.add( action );
		}
		SoapUIActionRegistry.addGroup( group, null );
		ToolbarComponentGroupConfiguration components = type.getAnnotation( ToolbarComponentGroupConfiguration.class );
		if( components != null && group instanceof ToolbarComponentGroup toolbarComponents )
		{
			int index = toolbarActions.size();
			for( Class<?> componentType : components.components() )
			{
				Object component = create( componentType );
				if( component instanceof Component )
					toolbarComponents.addToolbarItem( new ToolbarItem( index++, ( Component )component ) );
				else if( component != null )
					log.warn( componentType.getName() + " is not a component" );
			}
		}
		if( !toolbarActions.isEmpty() )
			toolbarGroups.add( new ToolbarGroup( group, toolbarActions ) );
	}

	private static boolean isEmpty( String text )
	{
		return text == null || text.isEmpty();
	}
}
