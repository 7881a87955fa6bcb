/* Stand-in for the workbench's navigator filter: decides which model items a NavigatorTree shows. */
package com.eviware.soapui.ui;

import com.eviware.soapui.model.ModelItem;

public interface NavigatorModelItemFilter
{
	NavigatorModelItemFilter ACCEPT_ALL = new NavigatorModelItemFilter()
	{
		public boolean accepts( ModelItem modelItem )
		{
			return true;
		}

		public boolean canExclude( Class<? extends ModelItem> modelItemClass )
		{
			return false;
		}
	};

	boolean accepts( ModelItem modelItem );

	/**
	 * False: items of this class are never hidden.
	 */
	boolean canExclude( Class<? extends ModelItem> modelItemClass );
}
