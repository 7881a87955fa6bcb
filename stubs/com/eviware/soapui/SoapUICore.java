/* Stand-in for the workbench core: holds the one in-memory settings. */
package com.eviware.soapui;

import com.eviware.soapui.model.settings.Settings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SoapUICore
{
	/**
	 * These settings live only in this map: nothing is read at start and nothing is saved, whereas
	 * SoapUI itself loads and saves its settings in a settings file.
	 */
	private final Settings settings = new InMemorySettings();

	public Settings getSettings()
	{
		return settings;
	}

	private static class InMemorySettings implements Settings
	{
		private final Map<String, String> values = new ConcurrentHashMap<>();

		public boolean getBoolean( String key )
		{
			return Boolean.parseBoolean( values.get( key ) );
		}

		public void setBoolean( String key, boolean value )
		{
			values.put( key, String.valueOf( value ) );
		}

		public String getString( String key, String defaultValue )
		{
			return values.getOrDefault( key, defaultValue );
		}

		public void setString( String key, String value )
		{
			if( value == null )
				values.remove( key );
			else
				values.put( key, value );
		}
	}
}
