/* Stand-in for the host workbench's releasable: something that frees its listeners when closed. */
package com.eviware.soapui.model;

public interface Releasable
{
	void release();
}
