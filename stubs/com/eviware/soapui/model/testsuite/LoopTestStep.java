/* Stand-in for the host workbench's loop step type: a step that sends the run back to an earlier step. */
package com.eviware.soapui.model.testsuite;

public interface LoopTestStep extends TestStep
{
}
