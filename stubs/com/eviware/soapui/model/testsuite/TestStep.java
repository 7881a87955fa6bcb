/* Stand-in for the host workbench's test step. */
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.TestModelItem;

import javax.swing.ImageIcon;

public interface TestStep extends TestModelItem
{
	@Override
	ImageIcon getIcon();
}
