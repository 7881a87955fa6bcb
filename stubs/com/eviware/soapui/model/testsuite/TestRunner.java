/* Stand-in for the host workbench's test runner: its run states. */
package com.eviware.soapui.model.testsuite;

public interface TestRunner
{
	enum Status
	{
		INITIALIZED, RUNNING, CANCELED, FINISHED, FAILED
	}
}
