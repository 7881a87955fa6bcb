/* Stand-in for the platform's target lookup: the item itself or its nearest ancestor of the wanted type. */
package com.welvitro.ready.core.utils;

import com.eviware.soapui.model.ModelItem;

public final class TargetProviderUtil
{
	private TargetProviderUtil()
	{
	}

	public static <T extends ModelItem> T getModelItemForType( ModelItem item, Class<T> type )
	{
		for( ModelItem current = item; current != null && type != null; current = current.getParent() )
		{
			if( type.isInstance( current ) )
				return type.cast( current );
		}
		return null;
	}
}
