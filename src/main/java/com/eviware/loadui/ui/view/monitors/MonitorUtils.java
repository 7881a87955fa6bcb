/*
 * Maps engine monitors onto the facade's monitor types and credential beans. getMonitorType strips
 * the descriptor prefix and looks the rest up in TYPES, and both getIconForMonitor and
 * readCredentials build on it. readCredentials creates empty credentials for the type, then fills
 * each editable bean property from the first engine property listed for it in ENGINE_PROPERTIES,
 * converting enums and numbers on the way. Both tables are filled once in the static block and
 * only read afterwards.
 */
package com.eviware.loadui.ui.view.monitors;

import com.eviware.loadui.api.property.Property;
import com.eviware.loadui.pro.api.monitoring.Monitor;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.AbstractMonitorCredentials;
import com.welvitro.load.facade.MonitorType;
import com.welvitro.load.facade.MonitoringMonitor;
import com.welvitro.loadui.view.monitoring.AbstractCredentialsEditor;

import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Helpers for engine monitors: their icon, their monitor type and their settings as credentials.
 */
public class MonitorUtils
{
	private static final Log log = LogFactory.getLog( MonitorUtils.class );
	private static final String DESCRIPTOR_PREFIX = "com.eviware.loadui.monitors.";
	/**
	 * Loaded once and returned whenever a type yields no icon of its own.
	 */
	private static final ImageIcon GENERIC_ICON = UISupport.createImageIcon( "/monitor.png" );

	/** Descriptor id (without prefix) to monitor type. */
	private static final Map<String, MonitorType> TYPES = new HashMap<>();

	/** Credentials property to the engine property names it is stored under, per monitor type. */
	private static final Map<String, String[]> ENGINE_PROPERTIES = new HashMap<>();

	static
	{
		TYPES.put( "Windows", MonitorType.Windows );
		TYPES.put( "NetSNMP", MonitorType.Unix );
		TYPES.put( "Apache", MonitorType.Apache );
		TYPES.put( "IIS", MonitorType.IIS );
		TYPES.put( "MSSQL", MonitorType.MSSQL );
		TYPES.put( "MySQL", MonitorType.MySQL );
		TYPES.put( "OracleDB", MonitorType.Oracle );
		TYPES.put( "JBoss", MonitorType.JBoss );
		TYPES.put( "Tomcat", MonitorType.Tomcat );
		TYPES.put( "WebLogic", MonitorType.WebLogic );
		// One array serves every monitor type and is tried in order, so the first name the monitor
		// actually has wins. For example, bean property port reads apachePort when present, else
		// snmpPort, else jmxPort, else port.
		ENGINE_PROPERTIES.put( "port", new String[] { "apachePort", "snmpPort", "jmxPort", "port" } );
		ENGINE_PROPERTIES.put( "user", new String[] { "jmxUsr" } );
		ENGINE_PROPERTIES.put( "userName", new String[] { "username" } );
		ENGINE_PROPERTIES.put( "password", new String[] { "_jmxPwd", "_password" } );
		ENGINE_PROPERTIES.put( "racSupport", new String[] { "RAC" } );
		ENGINE_PROPERTIES.put( "communityString", new String[] { "snmpCommunity" } );
		ENGINE_PROPERTIES.put( "version", new String[] { "snmpVersion" } );
		ENGINE_PROPERTIES.put( "isHttps", new String[] { "apacheIsSecure" } );
		ENGINE_PROPERTIES.put( "useClientSSLAuth", new String[] { "useSSLClientAuthentication" } );
		ENGINE_PROPERTIES.put( "keyStoreLocation", new String[] { "keystoreLocation" } );
		ENGINE_PROPERTIES.put( "keyStorePassword", new String[] { "keystorePassword" } );
		ENGINE_PROPERTIES.put( "clientAuthPassword", new String[] { "clientKeyPassword" } );
	}

	/**
	 * The icon of the monitor's type; a generic one for an unknown type. Never null.
	 */
	public static ImageIcon getIconForMonitor( Monitor monitor )
	{
		MonitorType type = getMonitorType( monitor );
		// The path is built from the lower-cased type name, for example MonitorType.MySQL gives
		// "/monitor_mysql.png"; a null result falls back to the generic icon.
		ImageIcon icon = type == null ? null : UISupport.createImageIcon( "/monitor_" + type.name().toLowerCase() + ".png" );
		return icon != null ? icon : GENERIC_ICON;
	}

	/**
	 * The monitor type of an engine monitor, from its descriptor; null when unknown.
	 */
	public static MonitorType getMonitorType( Monitor monitor )
	{
		if( monitor == null || monitor.getDescriptor() == null )
		{
			return null;
		}
		// replace removes every occurrence of the prefix: an id made of the prefix followed by
		// NetSNMP becomes "NetSNMP" and maps to MonitorType.Unix. An id not in TYPES gives null.
		return TYPES.get( monitor.getDescriptor().getId().replace( DESCRIPTOR_PREFIX, "" ) );
	}

	/**
	 * Fresh credentials holding the name and the settings of an existing monitor, e.g. to create
	 * the same monitor elsewhere; null when the monitor type is unknown.
	 */
	public static AbstractMonitorCredentials readCredentials( MonitoringMonitor monitoringMonitor )
	{
		Monitor monitor = monitoringMonitor.getMonitor();
		MonitorType type = getMonitorType( monitor );
		if( type == null )
		{
			return null;
		}
		AbstractMonitorCredentials credentials = AbstractMonitorCredentials.createCredentials( type );
		credentials.name = monitoringMonitor.getName();
		// Only properties the credentials editor can edit are copied; the name is taken from the
		// monitoring monitor instead.
		for( PropertyDescriptor property : AbstractCredentialsEditor.getEditableProperties( credentials.getClass() ) )
		{
			Object value = readEngineValue( monitor, property.getName() );
			if( value == null )
			{
				// Properties with no mapped engine property, or with a null value, keep the
				// defaults of the new credentials.
				continue;
			}
			Class<?> beanType = property.getPropertyType();
			if( beanType.isEnum() && value instanceof Enum )
			{
				// Enum values are carried across by ordinal position, so the engine enum and the
				// bean enum must list their corresponding constants in the same order.
				value = beanType.getEnumConstants()[ ( ( Enum<?> )value ).ordinal() ];
			}
			else if( beanType == int.class && value instanceof Number )
			{
				// A Long or other Number is narrowed with intValue for int setters, for example
				// 8080L becomes 8080; other values are passed unchanged.
				value = ( ( Number )value ).intValue();
			}
			try
			{
				property.getWriteMethod().invoke( credentials, value );
			}
			catch( ReflectiveOperationException | IllegalArgumentException e )
			{
				// A value the setter refuses skips only this property; the remaining properties
				// are still copied.
				log.warn( "Monitor setting " + property.getName() + " not copied", e );
			}
		}
		return credentials;
	}

	private static Object readEngineValue( Monitor monitor, String beanProperty )
	{
		String[] names = ENGINE_PROPERTIES.get( beanProperty );
		if( names != null )
		{
			for( String name : names )
			{
				Property<?> property = monitor.getProperty( name );
				if( property != null )
				{
					return property.getValue();
				}
			}
		}
		return null;
	}
}
