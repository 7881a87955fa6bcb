/* Stand-in for the host workbench's REST/HTTP request: method, endpoint (with query parameters) and body. */
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.model.ModelItem;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RestRequest extends AbstractHttpRequest
{
	public RestRequest( ModelItem parent, String id, String name )
	{
		super( parent, id, name, "GET" );
	}

	/** The names of the query parameters of the endpoint, in order, without repeats. */
	public List<String> getParameterNames()
	{
		List<String> names = new ArrayList<>();
		try
		{
			String query = URI.create( getEndpoint() ).getRawQuery();
			if( query != null )
			{
				for( String pair : query.split( "&" ) )
				{
					String name = URLDecoder.decode( pair.split( "=", 2 )[0], StandardCharsets.UTF_8 );
					if( !name.isEmpty() && !names.contains( name ) )
						names.add( name );
				}
			}
		}
		catch( IllegalArgumentException e )
		{
			// not a URI: no parameters
		}
		return names;
	}
}
