/* Stand-in for the host workbench's report: a titled text of sections and lines, rendered by CreateReportAction. */
package com.eviware.soapui.reporting;

import java.util.ArrayList;
import java.util.List;

public class Report
{
	private String title;
	private final List<String> lines = new ArrayList<>();

	public Report( String title )
	{
		this.title = title;
	}

	public synchronized String getTitle()
	{
		return title;
	}

	public synchronized void setTitle( String title )
	{
		this.title = title;
	}

	public synchronized void clear()
	{
		lines.clear();
	}

	/** Starts a section: an empty line and the heading. */
	public synchronized void addSection( String heading )
	{
		if( !lines.isEmpty() )
			lines.add( "" );
		lines.add( "== " + heading + " ==" );
	}

	public synchronized void addLine( String line )
	{
		lines.add( line );
	}

	public synchronized List<String> getLines()
	{
		return new ArrayList<>( lines );
	}

	public boolean isEmpty()
	{
		return getLines().isEmpty();
	}

	/** Called before rendering; subclasses that build their content from a model refill it here. */
	public void update()
	{
	}

	/** The title followed by the lines. */
	public String getText()
	{
		StringBuilder text = new StringBuilder( getTitle() ).append( System.lineSeparator() );
		for( String line : getLines() )
			text.append( line ).append( System.lineSeparator() );
		return text.toString();
	}
}
