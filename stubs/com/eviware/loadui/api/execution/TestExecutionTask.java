/* Stand-in for the load engine's phase task: called once per registered phase of every run, off the EDT. */
package com.eviware.loadui.api.execution;

public interface TestExecutionTask
{
	void invoke( TestExecution execution, Phase phase );
}
