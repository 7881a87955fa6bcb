/* Stand-in for the workbench's reloadable view contract. */
package com.eviware.soapui.ui;

public interface Reloadable
{
	void reload();
}
