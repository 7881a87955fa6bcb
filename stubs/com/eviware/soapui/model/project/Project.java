/* Stand-in for the host workbench's project: interfaces, test suites and load tests. */
package com.eviware.soapui.model.project;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.testsuite.TestSuite;

import java.util.List;

public interface Project extends ModelItem
{
	List<LoadTestModelItem> getLoadUITestList();

	List<? extends TestSuite> getTestSuiteList();

	int getTestSuiteCount();

	boolean isOpen();
}
