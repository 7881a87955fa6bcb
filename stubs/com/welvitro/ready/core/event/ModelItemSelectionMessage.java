/* Stand-in for the platform's selection message: posted on the bus whenever the selected model item changes. */
package com.welvitro.ready.core.event;

import com.eviware.soapui.model.ModelItem;

public class ModelItemSelectionMessage
{
	private final ModelItem itemSelected;

	public ModelItemSelectionMessage( ModelItem itemSelected )
	{
		this.itemSelected = itemSelected;
	}

	public ModelItem getItemSelected()
	{
		return itemSelected;
	}

	@Override
	public String toString()
	{
		return "ModelItemSelectionMessage[" + itemSelected + "]";
	}
}
