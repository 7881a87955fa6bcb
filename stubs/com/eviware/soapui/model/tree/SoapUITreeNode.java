/* Stand-in for the host workbench's navigator tree node: a node showing one model item. */
package com.eviware.soapui.model.tree;

import com.eviware.soapui.model.ModelItem;

public interface SoapUITreeNode
{
	ModelItem getModelItem();
}
