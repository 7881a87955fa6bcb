/* Stand-in for the host workbench's URL connection listener: hands each called URL to a discovery recorder. */
package com.eviware.soapui.impl.rest.discovery.internalbrowser;

import com.eviware.soapui.impl.rest.discovery.ModelBuilder;

public class URLConnectionAdapter
{
	private final ModelBuilder modelBuilder;

	public URLConnectionAdapter( ModelBuilder modelBuilder )
	{
		this.modelBuilder = modelBuilder;
	}

	public void onConnection( String url )
	{
		modelBuilder.record( url );
	}
}
