/* Stand-in for the load engine's agent record: a label and URL only, it never connects. */
package com.eviware.loadui.api.model;

public interface AgentItem extends BaseItem
{
	/** Never null. */
	String getUrl();

	void setUrl( String url );
}
