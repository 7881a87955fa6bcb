/* Stand-in for the host workbench's model helpers: names of model items. */
package com.eviware.soapui.model.support;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;

import java.util.List;

public class ModelSupport
{
	public static String[] getNames( List<? extends ModelItem> items )
	{
		String[] names = new String[items.size()];
		for( int i = 0; i < names.length; i++ )
			names[i] = items.get( i ).getName();
		return names;
	}

	/** The project an item belongs to (the item itself for a project), or null. */
	public static WsdlProject getModelItemProject( ModelItem item )
	{
		while( item != null && !( item instanceof WsdlProject ) )
			item = item.getParent();
		return ( WsdlProject )item;
	}
}
