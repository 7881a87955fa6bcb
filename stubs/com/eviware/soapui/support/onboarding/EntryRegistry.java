/* Stand-in for the workbench's guided-tour registry: components and dialogs by key, in memory. */
package com.eviware.soapui.support.onboarding;

import java.awt.Component;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JDialog;

public class EntryRegistry
{
	private static final Map<String, Component> panels = new ConcurrentHashMap<>();
	private static final Map<String, JDialog> dialogs = new ConcurrentHashMap<>();

	public static void registerPanel( String key, Component component )
	{
		panels.put( key, component );
	}

	public static void registerDialog( String key, JDialog dialog, Component anchor )
	{
		dialogs.put( key, dialog );
	}

	public static void unRegisterDialog( String key )
	{
		dialogs.remove( key );
	}

	public static Component getPanel( String key )
	{
		return panels.get( key );
	}

	public static JDialog getDialog( String key )
	{
		return dialogs.get( key );
	}
}
