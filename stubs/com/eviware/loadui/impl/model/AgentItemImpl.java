/* Stand-in for the load engine's agent record: label and URL kept in memory; it never connects. */
package com.eviware.loadui.impl.model;

import com.eviware.loadui.api.model.AgentItem;

public class AgentItemImpl implements AgentItem
{
	private final ProjectItemImpl project;
	private final String id;
	private volatile String label;
	private volatile String url;

	public AgentItemImpl( ProjectItemImpl project, String id, String label, String url )
	{
		this.project = project;
		this.id = id;
		this.label = label;
		setUrl( url );
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	@Override
	public void setLabel( String label )
	{
		this.label = label;
	}

	@Override
	public String getUrl()
	{
		return url;
	}

	@Override
	public void setUrl( String url )
	{
		this.url = url == null ? "" : url.trim();
	}

	@Override
	public void delete()
	{
		project.removeLoadUIAgent( this );
	}

	@Override
	public String toString()
	{
		return label + " (" + url + ")";
	}
}
