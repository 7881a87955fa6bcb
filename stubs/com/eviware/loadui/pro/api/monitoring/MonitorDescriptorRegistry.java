/* Stand-in for the load engine's monitor type registry: the known monitor ids with their properties. */
package com.eviware.loadui.pro.api.monitoring;

import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

@Singleton
public class MonitorDescriptorRegistry
{
	public static final String PREFIX = "com.eviware.loadui.monitors.";

	private final Map<String, Monitor.Descriptor> descriptors = new LinkedHashMap<>();

	public MonitorDescriptorRegistry()
	{
		add( "Windows" );
		add( "NetSNMP", "snmpPort", Long.class, "snmpCommunity", String.class, "snmpVersion", SnmpVersion.class );
		add( "Apache", "apachePort", Long.class, "apacheIsSecure", Boolean.class, "useSSLClientAuthentication",
				Boolean.class, "keystoreLocation", String.class, "keystorePassword", String.class, "clientKeyPassword",
				String.class );
		add( "IIS" );
		add( "MSSQL" );
		add( "MySQL", "port", Long.class, "username", String.class, "_password", String.class );
		add( "OracleDB", "port", Long.class, "username", String.class, "_password", String.class, "RAC", Boolean.class );
		for( String appServer : new String[] { "JBoss", "Tomcat", "WebLogic" } )
			add( appServer, "jmxPort", Long.class, "jmxUsr", String.class, "_jmxPwd", String.class );
	}

	private void add( String name, Object... namesAndTypes )
	{
		Map<String, Class<?>> properties = new LinkedHashMap<>();
		for( int i = 0; i < namesAndTypes.length; i += 2 )
			properties.put( ( String )namesAndTypes[i], ( Class<?> )namesAndTypes[i + 1] );
		descriptors.put( PREFIX + name, new Monitor.Descriptor( PREFIX + name, name, properties ) );
	}

	/** Null for an unknown id. */
	public Monitor.Descriptor getDescriptor( String id )
	{
		return descriptors.get( id );
	}

	public Collection<Monitor.Descriptor> getDescriptors()
	{
		return new ArrayList<>( descriptors.values() );
	}

	/** SNMP protocol versions, in the order the facade's Unix credentials follow. */
	public enum SnmpVersion
	{
		V1, V2C, V3
	}
}
