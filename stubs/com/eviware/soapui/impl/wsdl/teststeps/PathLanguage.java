/* Stand-in for the host workbench's path languages for selecting inside a property value. */
package com.eviware.soapui.impl.wsdl.teststeps;

public enum PathLanguage
{
	XPATH, XQUERY, JSONPATH
}
