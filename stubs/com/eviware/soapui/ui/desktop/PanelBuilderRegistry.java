/* Stand-in for the workbench's panel builder registry: builders by model item class, module-specific ones only while their module is shown; a built-in fallback for the rest. */
package com.eviware.soapui.ui.desktop;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class PanelBuilderRegistry
{
	private static final List<Entry> entries = new ArrayList<>();
	private static volatile Function<ModelItem, DesktopPanel> fallback;

	private record Entry( Class<?> target, EmptyPanelBuilder<?> builder, String moduleId )
	{
	}

	public static synchronized void clear()
	{
		entries.clear();
	}

	/**
	 * @param moduleId the module while which the builder applies, null for always
	 */
	public static synchronized void register( Class<?> target, EmptyPanelBuilder<?> builder, String moduleId )
	{
		entries.add( new Entry( target, builder, moduleId ) );
	}

	/**
	 * Builds the panels of items no registered builder serves (the start's built-in panels).
	 */
	public static void setFallback( Function<ModelItem, DesktopPanel> builder )
	{
		fallback = builder;
	}

	/**
	 * The builder for the item: one of the shown module before a general one, the most specific
	 * target class first; null if none.
	 */
	public static synchronized EmptyPanelBuilder<?> getBuilder( ModelItem modelItem )
	{
		Entry best = null;
		for( Entry entry : entries )
		{
			if( !entry.target().isInstance( modelItem ) || !entry.builder().hasDesktopPanel() )
				continue;
			if( entry.moduleId() != null && !entry.moduleId().equals( UISupport.getActiveModuleId() ) )
				continue;
			if( best == null || better( entry, best ) )
				best = entry;
		}
		return best == null ? null : best.builder();
	}

	private static boolean better( Entry entry, Entry best )
	{
		if( ( entry.moduleId() != null ) != ( best.moduleId() != null ) )
			return entry.moduleId() != null;
		return best.target().isAssignableFrom( entry.target() ) && best.target() != entry.target();
	}

	@SuppressWarnings( { "unchecked", "rawtypes" } )
	public static DesktopPanel buildDesktopPanel( ModelItem modelItem )
	{
		EmptyPanelBuilder builder = getBuilder( modelItem );
		if( builder != null )
			return builder.buildDesktopPanel( modelItem );
		Function<ModelItem, DesktopPanel> f = fallback;
		return f == null ? null : f.apply( modelItem );
	}
}
