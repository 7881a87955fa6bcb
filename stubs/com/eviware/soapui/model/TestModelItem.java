/* Stand-in for the host workbench's test model item: a test suite, test case or test step. */
package com.eviware.soapui.model;

public interface TestModelItem extends ModelItem
{
	String getLabel();
}
