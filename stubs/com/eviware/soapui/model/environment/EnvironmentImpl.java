/* Stand-in for the host workbench's environment: a named set of values (e.g. "endpoint") of a project. */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import java.util.LinkedHashMap;
import java.util.Map;

public class EnvironmentImpl
{
	/** The value that, in environment mode, replaces the scheme, host and port of request endpoints. */
	public static final String ENDPOINT = "endpoint";

	private final WsdlProjectPro project;
	private final String name;
	private final Map<String, String> values = new LinkedHashMap<>();

	public EnvironmentImpl( WsdlProjectPro project, String name )
	{
		this.project = project;
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public WsdlProjectPro getProject()
	{
		return project;
	}

	public Map<String, String> getValues()
	{
		return values;
	}

	public String getValue( String key )
	{
		return values.get( key );
	}

	public void setValue( String key, String value )
	{
		values.put( key, value );
	}

	/** Adds a copy of this environment, names and values, to the project under newName. */
	public EnvironmentImpl clone( String newName )
	{
		EnvironmentImpl copy = new EnvironmentImpl( project, newName );
		copy.values.putAll( values );
		project.addEnvironment( copy );
		return copy;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
