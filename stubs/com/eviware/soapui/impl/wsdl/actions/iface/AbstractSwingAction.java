/* Stand-in for the host workbench's Swing action with a target: actionPerformed(e) hands on to actionPerformed(e, target). */
package com.eviware.soapui.impl.wsdl.actions.iface;

import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class AbstractSwingAction<T> extends AbstractAction
{
	private T target;

	public AbstractSwingAction( String name, String description )
	{
		super( name );
		putValue( SHORT_DESCRIPTION, description );
	}

	/** An empty icon path means no icon. */
	public AbstractSwingAction( String name, String description, String iconPath )
	{
		this( name, description );
		if( iconPath != null && !iconPath.isEmpty() )
			putValue( SMALL_ICON, UISupport.createImageIcon( iconPath ) );
	}

	public T getTarget()
	{
		return target;
	}

	public void setTarget( T target )
	{
		this.target = target;
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		actionPerformed( e, target );
	}

	public abstract void actionPerformed( ActionEvent e, T target );
}
