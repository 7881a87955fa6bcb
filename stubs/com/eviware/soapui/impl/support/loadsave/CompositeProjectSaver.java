/* Stand-in for the host workbench's project-folder loader: a project folder is read through its settings.xml. */
package com.eviware.soapui.impl.support.loadsave;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class CompositeProjectSaver
{
	/** The project XML of the folder: its settings.xml. */
	public static InputStream load( File dir )
	{
		try
		{
			return new FileInputStream( new File( dir, "settings.xml" ) );
		}
		catch( FileNotFoundException e )
		{
			throw new UncheckedIOException( e );
		}
	}
}
