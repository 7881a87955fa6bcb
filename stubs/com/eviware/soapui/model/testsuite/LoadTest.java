/* Stand-in for the host workbench's classic load test type (used for its icon). */
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.TestModelItem;

public interface LoadTest extends TestModelItem
{
}
