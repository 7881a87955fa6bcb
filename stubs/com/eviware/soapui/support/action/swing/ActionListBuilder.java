/* Stand-in for the workbench's context-menu builder: binds the actions of registered groups to a model item as Swing actions. */
package com.eviware.soapui.support.action.swing;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;

public class ActionListBuilder
{
	/**
	 * Default: the actions of every group registered for the item's type.
	 */
	@SuppressWarnings( "rawtypes" )
	public <T extends ModelItem> ActionList buildActionList( T modelItem )
	{
		DefaultActionList list = new DefaultActionList();
		for( AbstractSoapUIAction action : SoapUIActionRegistry.getActionsFor( modelItem ) )
			list.addAction( new SwingActionDelegate( action, modelItem, null ) );
		return list;
	}

	/**
	 * Menus for several items: none.
	 */
	public ActionList buildMultiActionList( ModelItem[] modelItems )
	{
		return new DefaultActionList();
	}

	/**
	 * One Swing action per action of the group, bound to the item; an unknown group gives an empty
	 * list. The flag is accepted and not used.
	 */
	@SuppressWarnings( "rawtypes" )
	protected <T extends ModelItem> ActionList buildActions( String groupId, T modelItem, boolean flag )
	{
		DefaultActionList list = new DefaultActionList();
		DefaultSoapUIActionGroup group = SoapUIActionRegistry.getGroup( groupId );
		if( group != null )
			for( AbstractSoapUIAction action : group.getActions() )
				list.addAction( new SwingActionDelegate( action, modelItem, null ) );
		return list;
	}
}
