/* Stand-in for the workbench's Swing wrapper of a model-item action: performs the action on its target. */
package com.eviware.soapui.support.action.swing;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings( { "rawtypes", "unchecked" } )
public class SwingActionDelegate extends AbstractAction
{
	private final AbstractSoapUIAction action;
	private final ModelItem target;
	private final Object param;

	/**
	 * Enabled while the action is enabled and fit for the target.
	 */
	public SwingActionDelegate( AbstractSoapUIAction action, ModelItem target, Object param )
	{
		super( action.getName() );
		this.action = action;
		this.target = target;
		this.param = param;
		putValue( SHORT_DESCRIPTION, action.getDescription() );
		if( action.getIconPath() != null && !action.getIconPath().isEmpty() )
			putValue( SMALL_ICON, UISupport.createImageIcon( action.getIconPath() ) );
		boolean fit;
		try
		{
			fit = action.isEnabled() && action.shouldBeEnabledFor( target );
		}
		catch( ClassCastException e )
		{
			fit = false;
		}
		setEnabled( fit );
	}

	private SwingActionDelegate( String actionId )
	{
		super( actionId );
		this.action = null;
		this.target = null;
		this.param = null;
		setEnabled( false );
	}

	/**
	 * The action registered under the id bound to the target; disabled when the id is unknown.
	 */
	public static SwingActionDelegate createDelegate( String actionId, ModelItem target, String param, String iconPath )
	{
		AbstractSoapUIAction action = SoapUIActionRegistry.getAction( actionId );
		SwingActionDelegate delegate = action == null ? new SwingActionDelegate( actionId ) : new SwingActionDelegate(
				action, target, param );
		if( iconPath != null && !iconPath.isEmpty() )
			delegate.putValue( SMALL_ICON, UISupport.createImageIcon( iconPath ) );
		return delegate;
	}

	public AbstractSoapUIAction getAction()
	{
		return action;
	}

	public ModelItem getTarget()
	{
		return target;
	}

	public void actionPerformed( ActionEvent e )
	{
		if( action != null )
			action.perform( target, param );
	}
}
