/* Stand-in for the host workbench's labeled item: something with a display label. */
package com.eviware.soapui.impl.actions;

public interface Labeled
{
	String getLabel();
}
