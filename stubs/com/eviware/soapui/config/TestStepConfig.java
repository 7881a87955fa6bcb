/* Stand-in for the host workbench's test step configuration: type, name, id and the step's settings as text. */
package com.eviware.soapui.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class TestStepConfig
{
	private String type;
	private String name;
	private String id;
	private final Map<String, String> settings = new LinkedHashMap<>();

	/** type: a WsdlTestStepRegistry type such as "httprequest" or "datasourceloop". */
	public TestStepConfig( String type, String name )
	{
		this.type = type;
		this.name = name;
	}

	public String getType()
	{
		return type;
	}

	public void setType( String type )
	{
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	/** Null for a new step (it then gets a new id). */
	public String getId()
	{
		return id;
	}

	public void setId( String id )
	{
		this.id = id;
	}

	/** The settings in insertion order; each is one child element of the step in the project file. */
	public Map<String, String> getSettings()
	{
		return settings;
	}

	public String get( String key, String defaultValue )
	{
		String value = settings.get( key );
		return value == null ? defaultValue : value;
	}

	public void set( String key, String value )
	{
		settings.put( key, value == null ? "" : value );
	}
}
