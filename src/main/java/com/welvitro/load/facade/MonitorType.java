/*
 * Lists the monitor kinds, each labelled through the message bundle.
 */
package com.welvitro.load.facade;

import com.eviware.soapui.support.MessageSupport;

/**
 * The kinds of monitor a monitored server can carry.
 */
public enum MonitorType
{
	Windows, Unix, Apache, IIS, MSSQL, MSSQL2017, MySQL, Oracle, JBoss, Tomcat, WebLogic;

	private static final MessageSupport messages = MessageSupport.getMessages( MonitorType.class );

	/** A display label. */
	public String getName()
	{
		// Looks up the key "MonitorType." plus the constant name, so each new constant needs its
		// own message.
		return messages.get( "MonitorType." + name() );
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
