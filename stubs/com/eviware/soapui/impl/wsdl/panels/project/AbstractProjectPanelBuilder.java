/* Stand-in for the host workbench's project panel builder base. */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

public class AbstractProjectPanelBuilder extends EmptyPanelBuilder<WsdlProjectPro>
{
}
