/* Stand-in for the load engine's scene: one scenario's canvas with its limits, remote mode and load share. */
package com.eviware.loadui.impl.model;

import com.eviware.loadui.api.model.SceneItem;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class SceneItemImpl extends CanvasItemImpl implements SceneItem
{
	private final ProjectItemImpl project;
	private final Map<String, Long> limits = new ConcurrentHashMap<>();
	private volatile RemoteMode remoteMode = RemoteMode.LOCAL;
	private volatile long loadShare = -1;

	public SceneItemImpl( ProjectItemImpl project, String id, String label )
	{
		super( id, label );
		this.project = project;
	}

	@Override
	public ProjectItemImpl getProject()
	{
		return project;
	}

	@Override
	public void setLimit( String name, long value )
	{
		limits.put( name, value );
	}

	@Override
	public long getLimit( String name )
	{
		return limits.getOrDefault( name, 0L );
	}

	public Map<String, Long> getLimits()
	{
		return new TreeMap<>( limits );
	}

	@Override
	public RemoteMode getRemoteMode()
	{
		return remoteMode;
	}

	@Override
	public void setRemoteMode( RemoteMode mode )
	{
		remoteMode = mode;
	}

	@Override
	public long getLoadShare()
	{
		return loadShare;
	}

	@Override
	public void setLoadShare( long share )
	{
		loadShare = share;
	}

	@Override
	public void delete()
	{
		project.removeScene( this );
	}
}
