/* Stand-in for the host workbench's HTTP monitor listener: told about each recorded exchange. */
package com.eviware.soapui.impl.wsdl.monitor;

public class MonitorListenerAdapter
{
	public void onMessageExchange( WsdlMonitorMessageExchange messageExchange )
	{
	}
}
