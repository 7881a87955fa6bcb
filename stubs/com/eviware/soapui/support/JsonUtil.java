/* Stand-in for the workbench's JSON helper: parses trimmed text with json-lib; non-JSON throws. */
package com.eviware.soapui.support;

import net.sf.json.JSON;
import net.sf.json.JSONException;
import net.sf.json.JSONSerializer;

public class JsonUtil
{
	public JSON parseTrimmedText( String text )
	{
		String trimmed = text == null ? "" : text.trim();
		if( !trimmed.startsWith( "{" ) && !trimmed.startsWith( "[" ) )
			throw new JSONException( "Not a JSON object or array: " + ( trimmed.length() > 40 ? trimmed.substring( 0, 40 ) + "..." : trimmed ) );
		return JSONSerializer.toJSON( trimmed );
	}
}
