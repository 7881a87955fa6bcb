/* Stand-in for the host workbench's model item: the common face of every node of the workbench model. */
package com.eviware.soapui.model;

import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;

public interface ModelItem
{
	String NAME_PROPERTY = "name";
	String LABEL_PROPERTY = "label";

	/** A unique id, kept in the project file. */
	String getId();

	String getName();

	String getDescription();

	ImageIcon getIcon();

	ModelItem getParent();

	void addPropertyChangeListener( PropertyChangeListener listener );

	void addPropertyChangeListener( String propertyName, PropertyChangeListener listener );

	/** Also drops the registrations of this listener made with a property name. */
	void removePropertyChangeListener( PropertyChangeListener listener );

	void removePropertyChangeListener( String propertyName, PropertyChangeListener listener );
}
