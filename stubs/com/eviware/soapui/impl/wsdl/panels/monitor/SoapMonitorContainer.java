/* Stand-in for the host workbench's HTTP monitor holder: a panel that owns a monitor for a project. */
package com.eviware.soapui.impl.wsdl.panels.monitor;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.monitor.SoapMonitor;

public interface SoapMonitorContainer
{
	SoapMonitor getSoapMonitor();

	WsdlProject getProject();
}
