/* Stand-in for the platform's toolbar action: registered on the event bus, it follows every posted selection (target = the
   selected item or its nearest ancestor of the target class) and enables itself accordingly; the base class tells its
   button about enabled/name/description/icon changes. */
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;
import com.welvitro.ready.core.utils.TargetProviderUtil;

import net.engio.mbassy.listener.Handler;

public abstract class AbstractToolBarAction<T extends ModelItem> extends AbstractSoapUIAction<T>
{
	protected ModelItem selectedModelItem;
	protected Class<T> targetClass;

	protected AbstractToolBarAction( String name, String description, Class<T> targetClass )
	{
		super( name, description );
		this.targetClass = targetClass;
		// Disabled until a selection gives it a target.
		setEnabled( false );
		EventBus.getEventBus().register( this );
	}

	@Handler
	public void onModelItemSelection( ModelItemSelectionMessage message )
	{
		updateSelectedModelItem( message );
	}

	public void updateSelectedModelItem( ModelItemSelectionMessage message )
	{
		selectedModelItem = message.getItemSelected();
		setEnabled( shouldBeEnabledFor( getTargetModelItem() ) );
	}

	public T getTargetModelItem()
	{
		return TargetProviderUtil.getModelItemForType( selectedModelItem, targetClass );
	}

	@Override
	public boolean shouldBeEnabledFor( T item )
	{
		return item != null;
	}
}
