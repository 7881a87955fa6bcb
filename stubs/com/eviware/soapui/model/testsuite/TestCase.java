/* Stand-in for the host workbench's test case: an ordered list of test steps. */
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.TestModelItem;

import java.util.List;

public interface TestCase extends TestModelItem
{
	List<TestStep> getTestStepList();
}
