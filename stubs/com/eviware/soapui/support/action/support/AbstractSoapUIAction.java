/* Stand-in for the workbench's model-item action base: a named action performed on one model item, with observable name, description, icon and enabled state. */
package com.eviware.soapui.support.action.support;

import com.eviware.soapui.model.ModelItem;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class AbstractSoapUIAction<T extends ModelItem>
{
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );
	private String name;
	private String description;
	private String iconPath;
	private boolean enabled = true;

	protected AbstractSoapUIAction( String name, String description )
	{
		this.name = name;
		this.description = description;
	}

	public abstract void perform( T target, Object param );

	public boolean shouldBeEnabledFor( T target )
	{
		return true;
	}

	/**
	 * The registry id of this action: its simple class name.
	 */
	public String getId()
	{
		return getClass().getSimpleName();
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled( boolean enabled )
	{
		boolean old = this.enabled;
		this.enabled = enabled;
		propertyChangeSupport.firePropertyChange( "enabled", old, enabled );
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		String old = this.name;
		this.name = name;
		propertyChangeSupport.firePropertyChange( "name", old, name );
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription( String description )
	{
		String old = this.description;
		this.description = description;
		propertyChangeSupport.firePropertyChange( "description", old, description );
	}

	public String getIconPath()
	{
		return iconPath;
	}

	public void setIconPath( String iconPath )
	{
		String old = this.iconPath;
		this.iconPath = iconPath;
		propertyChangeSupport.firePropertyChange( "iconPath", old, iconPath );
	}

	public void addPropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.addPropertyChangeListener( listener );
	}

	public void removePropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.removePropertyChangeListener( listener );
	}
}
