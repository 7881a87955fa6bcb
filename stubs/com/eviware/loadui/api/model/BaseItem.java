/* Stand-in for the load engine's model-item base: the id, label and removal shared by its items. */
package com.eviware.loadui.api.model;

public interface BaseItem
{
	String getId();

	String getLabel();

	void setLabel( String label );

	void delete();
}
