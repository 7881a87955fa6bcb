/* Stand-in for the host workbench's model item base: id, name, description, icon, parent and change events. */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.util.ModelItemIconFactory;
import com.eviware.soapui.support.UISupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.UUID;

import javax.swing.ImageIcon;

public abstract class AbstractWsdlModelItem implements ModelItem
{
	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport( this );
	private final ModelItem parent;
	private final String id;
	private String name;
	private String description = "";

	/** A null or empty id gets a new unique one. */
	protected AbstractWsdlModelItem( ModelItem parent, String id, String name )
	{
		this.parent = parent;
		this.id = id == null || id.isEmpty() ? newId() : id;
		this.name = name == null ? "" : name;
	}

	public static String newId()
	{
		return UUID.randomUUID().toString();
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public String getName()
	{
		return name;
	}

	/** Fires "name" and "label". */
	public void setName( String name )
	{
		String old = this.name;
		this.name = name;
		notifyPropertyChanged( NAME_PROPERTY, old, name );
		notifyPropertyChanged( LABEL_PROPERTY, old, name );
	}

	public String getLabel()
	{
		return name;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	public void setDescription( String description )
	{
		String old = this.description;
		this.description = description == null ? "" : description;
		notifyPropertyChanged( "description", old, this.description );
	}

	@Override
	public ImageIcon getIcon()
	{
		return UISupport.createImageIcon( ModelItemIconFactory.getIconPath( getClass() ) );
	}

	@Override
	public ModelItem getParent()
	{
		return parent;
	}

	@Override
	public void addPropertyChangeListener( PropertyChangeListener listener )
	{
		changeSupport.addPropertyChangeListener( listener );
	}

	@Override
	public void addPropertyChangeListener( String propertyName, PropertyChangeListener listener )
	{
		changeSupport.addPropertyChangeListener( propertyName, listener );
	}

	@Override
	public void removePropertyChangeListener( PropertyChangeListener listener )
	{
		for( PropertyChangeListener registered : changeSupport.getPropertyChangeListeners() )
		{
			if( registered instanceof PropertyChangeListenerProxy
					&& ( ( PropertyChangeListenerProxy )registered ).getListener() == listener )
				changeSupport.removePropertyChangeListener( ( ( PropertyChangeListenerProxy )registered ).getPropertyName(),
						listener );
		}
		changeSupport.removePropertyChangeListener( listener );
	}

	@Override
	public void removePropertyChangeListener( String propertyName, PropertyChangeListener listener )
	{
		changeSupport.removePropertyChangeListener( propertyName, listener );
	}

	/** Fires unless old and new value are equal and non-null. */
	public void notifyPropertyChanged( String propertyName, Object oldValue, Object newValue )
	{
		changeSupport.firePropertyChange( new PropertyChangeEvent( this, propertyName, oldValue, newValue ) );
	}

	/** Inserts a child (index -1 = at the end) and fires the list property with the child as new value. */
	protected <T, C extends T> C addChild( List<T> list, int index, C child, String propertyName )
	{
		if( index < 0 || index > list.size() )
			list.add( child );
		else
			list.add( index, child );
		notifyPropertyChanged( propertyName, null, child );
		return child;
	}

	/** Removes a child and fires the list property with the child as old value. */
	protected <T> boolean removeChild( List<T> list, T child, String propertyName )
	{
		if( !list.remove( child ) )
			return false;
		notifyPropertyChanged( propertyName, child, null );
		return true;
	}

	@Override
	public String toString()
	{
		return getLabel();
	}
}
