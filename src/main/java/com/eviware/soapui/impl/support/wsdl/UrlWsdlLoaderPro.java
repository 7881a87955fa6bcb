/*
 * Loads a WSDL or project from a URL, and opens a file URL that names a directory as a composite
 * project. Any other URL goes through the parent loader's file handling.
 */
package com.eviware.soapui.impl.support.wsdl;

import com.eviware.soapui.impl.support.loadsave.CompositeProjectSaver;
import com.eviware.soapui.impl.wsdl.support.wsdl.UrlWsdlLoader;
import com.eviware.soapui.support.UISupport;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;

public class UrlWsdlLoaderPro extends UrlWsdlLoader
{

   public UrlWsdlLoaderPro(String urlString)
   {
      super( urlString );
   }

	@Override
	protected InputStream handleFile(String urlString) throws Exception
	{
		URL url = new URL( urlString ); 
		// The URL path is decoded as UTF-8 so that escaped characters such as %20 become real
		// characters before the path is looked up on disk.
		File file = new File( URLDecoder.decode( url.getPath(), "UTF-8"  ) );
		if( file.isDirectory() )
		{
			return openCompositeProject( file );
		}
		
		return super.handleFile( urlString );
	}
	
	private InputStream openCompositeProject( File file )
	{
		// A directory counts as a composite project only if it directly contains settings.xml.
		// Otherwise an error dialog is shown and null is returned instead of a stream.
		if( Arrays.asList( file.list() ).contains( "settings.xml" ) )
		{
			return CompositeProjectSaver.load( file );
		}
		else
		{
			UISupport.showErrorMessage( file.getName() + " is not a composite project directory." );
		}
		
		return null;
	}
}
