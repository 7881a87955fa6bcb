/* Stand-in for the host workbench's data-source holder: a step that owns a data source. */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public interface DataSourceContainer
{
	WsdlTestCase getTestCase();
}
