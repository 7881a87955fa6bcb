/* Stand-in for the host workbench's test property: a named value of a test step. */
package com.eviware.soapui.model.testsuite;

public interface TestProperty
{
	String getName();

	String getValue();

	String getDefaultValue();
}
