/* Stand-in for the host workbench's report action: renders the held report as a text file and says where. */
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.reporting.Report;
import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractAction;

public class CreateReportAction extends AbstractAction
{
	/** System property naming the folder reports go to (default: the temporary folder). */
	public static final String REPORTS_DIR_PROPERTY = "workbench.reports.dir";

	private final Report report;
	private File lastFile;

	public CreateReportAction( Report report )
	{
		super( "Create Report" );
		this.report = report;
		putValue( SMALL_ICON, UISupport.createImageIcon( "/report.png" ) );
		putValue( SHORT_DESCRIPTION, "Creates a report" );
	}

	/** module and analyticsAction only mark where the report comes from. */
	public CreateReportAction( Report report, Object module, Object analyticsAction )
	{
		this( report );
	}

	/** Accepts a null event. */
	@Override
	public void actionPerformed( ActionEvent e )
	{
		report.update();
		File dir = new File( System.getProperty( REPORTS_DIR_PROPERTY, System.getProperty( "java.io.tmpdir" ) ) );
		File file = new File( dir, report.getTitle().replaceAll( "\\W+", "-" ) + "-report.txt" );
		try
		{
			Files.createDirectories( dir.toPath() );
			Files.write( file.toPath(), report.getText().getBytes( StandardCharsets.UTF_8 ) );
			lastFile = file;
			UISupport.showInfoMessage( "Report saved to " + file.getPath() );
		}
		catch( IOException ex )
		{
			UISupport.showErrorMessage( "Cannot write report " + file + ": " + ex.getMessage() );
		}
	}

	/** The file written last, or null. */
	public File getLastFile()
	{
		return lastFile;
	}
}
