/* Stand-in for the host workbench's test suite: a group of test cases. */
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.TestModelItem;

public interface TestSuite extends TestModelItem
{
	int getTestCaseCount();
}
