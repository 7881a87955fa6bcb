/*
 * Base of the per-monitor settings classes, holding the monitor type fixed at construction and a
 * public, mutable name; the factory maps each monitor type to its settings subclass.
 */
package com.welvitro.load.facade;

/**
 * The settings of one monitor, typed by its {@link MonitorType}; the class always matches the type.
 */
public abstract class AbstractMonitorCredentials
{
	/** The monitor name. */
	public String name;

	private final MonitorType serviceType;

	protected AbstractMonitorCredentials( MonitorType serviceType )
	{
		this.serviceType = serviceType;
	}

	public MonitorType getServiceType()
	{
		return serviceType;
	}

	/** Fresh settings with plain defaults for the type. */
	public static AbstractMonitorCredentials createCredentials( MonitorType type )
	{
		// Types without a dedicated subclass fall to PlainCredentials, which stores only the type
		// and name; a null type throws NullPointerException at the switch.
		switch( type )
		{
		case Windows :
			return new WindowsCredentials();
		case Unix :
			return new UnixCredentials();
		case Apache :
			return new ApacheCredentials();
		case MySQL :
			return new MySqlCredentials();
		case Oracle :
			return new OracleCredentials();
		case JBoss :
			return new JBossCredentials();
		case Tomcat :
			return new TomcatCredentials();
		case WebLogic :
			return new WebLogicCredentials();
		default :
			return new PlainCredentials( type );
		}
	}

	/** Settings of a monitor type without parameters. */
	public static class PlainCredentials extends AbstractMonitorCredentials
	{
		public PlainCredentials( MonitorType type )
		{
			super( type );
		}
	}
}
