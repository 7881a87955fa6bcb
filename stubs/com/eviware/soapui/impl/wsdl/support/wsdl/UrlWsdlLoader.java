/* Stand-in for the host workbench's URL loader: opens the content a URL names (files through handleFile). */
package com.eviware.soapui.impl.wsdl.support.wsdl;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class UrlWsdlLoader
{
	private final String url;

	public UrlWsdlLoader( String url )
	{
		this.url = url;
	}

	public String getUrl()
	{
		return url;
	}

	/** The content of the URL; null when a file handler finds nothing to open. */
	public InputStream load() throws Exception
	{
		return url.startsWith( "file:" ) ? handleFile( url ) : new URL( url ).openStream();
	}

	protected InputStream handleFile( String url ) throws Exception
	{
		return new FileInputStream( new File( URLDecoder.decode( new URL( url ).getPath(), StandardCharsets.UTF_8 ) ) );
	}
}
