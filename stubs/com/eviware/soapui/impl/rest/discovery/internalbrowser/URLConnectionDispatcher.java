/* Stand-in for the host workbench's URL connection dispatcher: tells its listeners about each URL called. */
package com.eviware.soapui.impl.rest.discovery.internalbrowser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class URLConnectionDispatcher
{
	private static final URLConnectionDispatcher INSTANCE = new URLConnectionDispatcher();

	private final List<URLConnectionAdapter> listeners = new CopyOnWriteArrayList<>();

	public static URLConnectionDispatcher getInstance()
	{
		return INSTANCE;
	}

	public void addListener( URLConnectionAdapter listener )
	{
		listeners.add( listener );
	}

	public void removeListener( URLConnectionAdapter listener )
	{
		listeners.remove( listener );
	}

	public void dispatch( String url )
	{
		for( URLConnectionAdapter listener : listeners )
			listener.onConnection( url );
	}
}
